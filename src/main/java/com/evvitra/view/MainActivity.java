package com.evvitra.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.dialog.PrivacyFragment;
import app.ui.dialog.SafeDialogFragment;
import app.ui.dialog.ShareDialogFragment;
import app.ui.dialog.WinnerDialogFragment;

import com.codemybrainsout.ratingdialog.RatingDialog;
import app.consent.ConsentForm;
import app.consent.ConsentInformation;
import app.consent.ConsentManager;
import app.consent.ConsentRequest;
import app.consent.FormError;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.evvitra.custom.Chronometer;
import com.evvitra.custom.SolitaireView;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends AppCompatActivity {
  /**
   * The list is static, so it outlives any single activity instance. The code here only clears it
   * or takes its last entry.
   */
  public static final ArrayList<String> undoHistory = new ArrayList<>();

  // Global variable declarations
  private SolitaireView board;
  private Chronometer gameTimer;
  private InterstitialAd interstitialAd;
  private ConsentInformation consentInfo;
  final ArrayList<String> testDeviceIds = new ArrayList<>(Arrays.asList("B3EEABB8EE11C2BE770B684D95219ECB",
      "7369CD0DB31B1293422AEC464A28066E", "52E3A0D2C4EE7A3C4D4BFAF946678D5C",
      "25A8A23B901F3FABB71CCEE1A3FDF32B"));
  private boolean resumed;

  // Handler for local broadcasts
  // about the game state
  private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.contains("button-autocomplete")) {
        // An autocomplete broadcast restarts a stopped timer from the stored elapsed time.
        if (!gameTimer.isRunning()) {
          resumeTimer();
        }
        int visibility = intent.getBooleanExtra("visibility", false)
            ? View.VISIBLE
            : View.GONE;
        findViewById(R.id.buttomAuto).setVisibility(visibility);
        board.checkWin();
      } else if (action.contains("game-winner")) {

        // Enregistre le meilleur temps
        saveBestTime();

        SafeDialogFragment dialog = WinnerDialogFragment.newInstance(gameTimer.getTimeElapsed());
        if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
          dialog.showAllowingStateLoss(getSupportFragmentManager(), "winner");
        }
        pauseTimer();
        // Clearing the history means a won game cannot be undone. enableButtons restores the
        // buttons that were disabled when autocomplete started.
        undoHistory.clear();
        enableButtons();

      } else if (action.contains("game-new")) {
        showInterstitialAd();
        board.resetGame();
        resetTimer();
        undoHistory.clear();
        findViewById(R.id.buttomAuto).setVisibility(View.GONE);
      }
    }
  };

  /**
   * Vérifie si l'user est soumis à l'obtention d'un consentement publicitaire
   */
  private void requestConsent() {
    // Récupération des informations de consentement
    consentInfo = ConsentManager.getConsentInformation(this);
    // Requête
    ConsentRequest.ConsentRequestBuilder builder = new ConsentRequest.ConsentRequestBuilder();
    builder.setTagForUnderAge(false);
    ConsentRequest request = builder.build();

    consentInfo.requestConsentInfoUpdate(
        this,
        request,
        new ConsentInformation.UpdateSuccessCallback() {
          @Override
          public void onSuccess() {
            // Condition vérifiée si un formulaire est disponible ou non
            if (consentInfo.isConsentFormAvailable()) {
              // The consent button is visible only when a form is available. It is hidden when the
              // update fails.
              loadConsentForm();
              findViewById(R.id.buttomConsent).setVisibility(View.VISIBLE);
            } else {
              findViewById(R.id.buttomConsent).setVisibility(View.INVISIBLE);
            }
          }
        },
        new ConsentInformation.UpdateFailureCallback() {
          @Override
          public void onFailure(FormError formError) {
            // En cas d'erreur, le bouton "consentement" est masqué
            findViewById(R.id.buttomConsent).setVisibility(View.INVISIBLE);
          }
        });
  }

  /**
   * Shows the startup dialog
   */
  private void showStartupDialog() {
    RatingDialog.Builder ratingDialog = new RatingDialog.Builder(this);
    ratingDialog.threshold(4);
    ratingDialog.session(3);
    ratingDialog.build().show();
  }

  /**
   * Initialise et charge les AdMob interstitiels de la partie
   */
  private void loadInterstitialAd() {
    // initialisation du Listener
    interstitialAd.setAdListener(new AdListener() {
      // Another ad is requested after each close, so one can be ready for the next new game or
      // reset.
      @Override
      public void onAdClosed() {
        // Load the next interstitial when the previous one closes
        interstitialAd.loadAd(new AdRequest.Builder().build());
      }
    });
    // load first ad
    interstitialAd.loadAd(new AdRequest.Builder().build());
  }

  /**
   * Affiche si possible une pub interstitielle
   */
  private void showInterstitialAd() {
    // Ads are shown only between onResume and onPause. If no ad has finished loading, nothing is
    // shown and nothing waits for one.
    if (resumed) {
      runOnUiThread(new Runnable() {
        // Show the ad if it's ready.
        public void run() {
          if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
          }
        }
      });
    }
  }

  /**
   *
   *
   * Cette méthode désactive les boutons pendant que les cartes défilent lors de l'autocomplete
   */

  public void disableButtons() {
    findViewById(R.id.buttomAuto).setEnabled(false);
    findViewById(R.id.buttomReset).setEnabled(false);
    findViewById(R.id.buttomUndo).setEnabled(false);
    findViewById(R.id.buttomShare).setEnabled(false);
    findViewById(R.id.buttomCGU).setEnabled(false);
    findViewById(R.id.buttomConsent).setEnabled(false);
  }

  /**
   *
   *
   * Cette méthode réactive les boutons désactivés pendant l'autocomplete
   */

  public void enableButtons() {
    findViewById(R.id.buttomAuto).setEnabled(true);
    findViewById(R.id.buttomReset).setEnabled(true);
    findViewById(R.id.buttomUndo).setEnabled(true);
    findViewById(R.id.buttomShare).setEnabled(true);
    findViewById(R.id.buttomCGU).setEnabled(true);
    findViewById(R.id.buttomConsent).setEnabled(true);
  }

  /**
   *
   *
   * SetUp all OnClickListeners for Buttons click
   */

  public void setupButtonListeners() {
    // Timer
    gameTimer = findViewById(R.id.gameTimer);
    // AutoComplete Button
    findViewById(R.id.buttomAuto).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        // The buttons are disabled before autocomplete starts. The shown code enables them again
        // only when the game-winner broadcast arrives.
        disableButtons();
        board.autoComplete();

      }
    });
    // Reset Button
    findViewById(R.id.buttomReset).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Resetting also writes 0 as the stored elapsed time, so onResume will not restart the
        // timer for the new game.
        board.resetGame();
        resetTimer();
        undoHistory.clear();
        findViewById(R.id.buttomAuto).setVisibility(View.GONE);
        showInterstitialAd();
      }
    });
    // Undo Button
    findViewById(R.id.buttomUndo).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (undoHistory != null && !undoHistory.isEmpty()) {
          // The newest snapshot is removed and handed to saveGameJson before the board view is
          // rebuilt. An empty history does nothing.
          String oldBoard = undoHistory.remove(undoHistory.size() - 1);
          board.saveGameJson(oldBoard);
          resetBoardView();
        }
      }
    });
    // Share Button
    findViewById(R.id.buttomShare).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SafeDialogFragment dialog = ShareDialogFragment.newInstance();
        if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
          dialog.showAllowingStateLoss(getSupportFragmentManager(), "DialogPartage");
        }
      }
    });
    // CGU Button
    findViewById(R.id.buttomCGU).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        SafeDialogFragment dialog = PrivacyFragment.newInstance();
        if (MainActivity.this != null && !MainActivity.this.isFinishing()) {
          dialog.showAllowingStateLoss(getSupportFragmentManager(), "DialogCGU");
        }
      }
    });
    // consent bouton
    findViewById(R.id.buttomConsent).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        // Availability is checked again at click time, because the button stays enabled even after
        // it has been hidden.
        if (consentInfo.isConsentFormAvailable()) {
          showConsentForm();
        }
      }
    });
  }

  /**
   * Loads the consent form and shows it if the consent status is 2. The form is loaded again from
   * its callback.
   */
  public void loadConsentForm() {
    // Charge le formulaire, avec les callbacks inline
    ConsentManager.loadConsentForm(
        this,
        // ConsentManager.LoadSuccessListener est l'interface qui contient la méthode pour le callback
        new ConsentManager.LoadSuccessListener() {
          @Override
          public void onConsentFormLoadSuccess(ConsentForm consentForm) {
            // The form is shown only when the status equals 2. When it closes, it is loaded again,
            // so it reappears while the status stays 2.
            if (consentInfo.getConsentStatus() == 2) {
              consentForm.show(
                  MainActivity.this,
                  new ConsentForm.ConsentFormFailureCallback() {
                    // Callback du formulaire
                    @Override
                    public void onFailure(FormError formError) {
                      // Recharge le formulaire
                      loadConsentForm();
                    }
                  });
            }
          }
        },
        new ConsentManager.LoadFailureListener() {
          // Callback en cas d'échec du chargement
          @Override
          public void onConsentFormLoadFailure(FormError formError) {
          }
        });
  }

  /**
   * Unlike loadConsentForm, this shows the form whatever the status is. Load and form errors are
   * ignored.
   */
  public void showConsentForm() {
    // Charge le formulaire, avec les callbacks inline
    ConsentManager.loadConsentForm(
        this,
        // ConsentManager.LoadSuccessListener est l'interface qui contient la méthode pour le callback
        new ConsentManager.LoadSuccessListener() {
          @Override
          public void onConsentFormLoadSuccess(ConsentForm consentForm) {
            // en cas de succès de chargement du formulaire :
            // consentForm contient la référence vers le formulaire

            // Ouvre le formulaire automatiquement, s'il y a succès
            consentForm.show(
                MainActivity.this,
                new ConsentForm.ConsentFormFailureCallback() {
                  // Callback du formulaire
                  @Override
                  public void onFailure(FormError formError) {
                  }
                });
          }
        },
        // Callback si échec du chargement du formulaire
        new ConsentManager.LoadFailureListener() {
          // La callback est une instance de l'interface qui contient la méthode pour le callback
          @Override
          public void onConsentFormLoadFailure(FormError formError) {
          }
        });
  }

  /**
   *
   *
   * Recreates the board view inside the game container
   */

  public void resetBoardView() {
    // The old view is detached from its parent before the replacement is added, so the container
    // never holds two boards. On the first call board is null.
    if (board != null) {
      ((ViewGroup) board.getParent()).removeView(board);
    }

    board = new SolitaireView(this);
    ((LinearLayout) findViewById(R.id.gameContainer)).addView(board);
  }

  /**
   *
   *
   * Reset Timer Sets Timer to zero in Shared Preferences Stops the Timer
   */

  public void resetTimer() {
    SharedPreferences settings = getSharedPreferences("chrono", Context.MODE_PRIVATE);
    SharedPreferences.Editor ed = settings.edit();
    ed.putLong("elapseTime", 0);
    ed.apply();

    // Réinitialise l'horloge à zéro
    gameTimer.setBase(SystemClock.elapsedRealtime());
    gameTimer.stopTicking();
  }

  /**
   *
   *
   * Saves Best Time of the game if faster than previous best time
   */

  public void saveBestTime() {
    SharedPreferences settings = getSharedPreferences("chrono", Context.MODE_PRIVATE);
    // When no best time is stored, the default is 10 * 60000 = 600000 ms. The first win is
    // therefore recorded only if it took under ten minutes. A stored 0 is never replaced.
    long bestTime = settings.getLong("best", 10 * 60000);

    if (bestTime != 0 && bestTime > gameTimer.getTimeElapsed()) {
      SharedPreferences.Editor ed = settings.edit();
      ed.putLong("best", gameTimer.getTimeElapsed());
      ed.apply();
    }
  }

  /**
   *
   *
   * Resume Timer from last record
   */

  public void resumeTimer() {
    SharedPreferences settings = getSharedPreferences("chrono", Context.MODE_PRIVATE);
    long elapseTime = settings.getLong("elapseTime", 0);
    // Setting the base to now minus the stored time makes the chronometer continue from it. For
    // example, a stored 90000 shows 1:30.
    gameTimer.setBase(SystemClock.elapsedRealtime() - elapseTime);
    gameTimer.startTicking();
  }

  /**
   *
   *
   * Pause Timer And save in Shared Preferences
   */

  public void pauseTimer() {
    // The elapsed time is stored only while the timer is running. Pausing an already stopped timer
    // keeps the value saved earlier.
    if (gameTimer.isRunning()) {
      SharedPreferences settings = getSharedPreferences("chrono", Context.MODE_PRIVATE);
      SharedPreferences.Editor ed = settings.edit();
      ed.putLong("elapseTime", gameTimer.getTimeElapsed());
      ed.apply();
    }
    gameTimer.stopTicking();
  }

  /**
   *
   *
   * Called when the activity is first created.
   */

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // MobileAds is initialised and configured before the interstitial is created and loaded.
    super.onCreate(savedInstanceState);
    // Init AdMOb
    MobileAds.initialize(this);

    // Définition des testDevices
    RequestConfiguration requestConfig = new RequestConfiguration.Builder()
        .setTestDeviceIds(testDeviceIds)
        .build();
    MobileAds.setRequestConfiguration(requestConfig);

    interstitialAd = new InterstitialAd(this);
    interstitialAd.setAdUnitId(getString(R.string.ADMOB_INTER));
    // Récupération de l'action, pour gérer les cas d'autocomplete, winner ou nouvelle partie
    IntentFilter iF = new IntentFilter("button-autocomplete");
    iF.addAction("game-winner");
    iF.addAction("game-new");
    LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, iF);

    // set layout
    this.setContentView(R.layout.main);
    // Affiche le dialog au démarrage
    showStartupDialog();
    // Request updated consent status
    requestConsent();

    loadInterstitialAd();
  }

  /**
   *
   * {@inheritDoc}
   */

  @Override
  protected void onDestroy() {
    // This unregisters the receiver that onCreate registered, so broadcasts stop reaching a
    // destroyed activity.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
    super.onDestroy();
  }

  /**
   *
   * {@inheritDoc}
   */

  @Override
  protected void onPause() {
    // Ne pas afficher de pubs tant que l'activité n'est pas resumed
    resumed = false;
    // Pausing stores the elapsed time so onResume can continue from it.
    pauseTimer();
    // The game is saved in any orientation, so onResume restores the board as it was left.
    board.saveGame();
    super.onPause();
  }

  /**
   *
   * {@inheritDoc}
   */

  @Override
  protected void onResume() {
    // resumed à true lors du retour -> autorise à afficher une pub
    resumed = true;
    // The board and the button listeners are rebuilt on every resume. gameTimer is assigned inside
    // setupButtonListeners, so that call must come before gameTimer is read below.
    resetBoardView();
    setupButtonListeners();
    SharedPreferences settings = getSharedPreferences("chrono", Context.MODE_PRIVATE);
    long elapseTime = settings.getLong("elapseTime", 0);
    // Resume timer jeu déjà avancé
    if (!gameTimer.isRunning() && elapseTime != 0) {
      resumeTimer();
    }
    super.onResume();
  }
}
