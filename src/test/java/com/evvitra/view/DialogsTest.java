/*
 * Drives the main activity under Robolectric through its dialogs: sharing, the privacy page, the
 * consent form, interstitial ads and the rating dialog. Each test builds a Table, clicks buttons
 * on table.activity, then reads the shown dialogs and started intents from Robolectric shadows.
 * The shadows keep dialog records statically, so these are reset before each test and again
 * wherever one test starts a second activity.
 */
package com.evvitra.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs and outside services that the player meets. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
  @Before
  public void noDialogsYet() {
    // Without these resets getLatestAlertDialog could return a dialog shown by an earlier test.
    ShadowDialog.reset();
    ShadowAlertDialog.reset();
  }

  private static String title(AlertDialog dialog) {
    return shadowOf(dialog).getTitle().toString();
  }

  @Test
  public void shareSendsTheTextToTheInstalledAppElseNamesItAndMailOpensAChooser() {
    Table table = new Table();
    table.click(R.id.buttomShare);
    View share = table.dialog("DialogPartage");
    String text = table.activity.getString(R.string.share_twitter);
    String[][] apps = {{"Facebook", "com.facebook.katana"}, {"Twitter", "com.twitter.android"}};
    int[] buttons = {R.id.partageFB, R.id.partageTwitter};
    // Each app is tried twice. First no activity can take a plain-text ACTION_SEND, and an alert
    // names the app. Then the package manager gets one such activity in that app's package, and
    // the click starts an intent for that package that carries the share text.
    for (int i = 0; i < 2; i++) {
      share.findViewById(buttons[i]).performClick();
      assertEquals(apps[i][0] + " is not installed on this device.",
          shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
      ResolveInfo app = new ResolveInfo();
      app.activityInfo = new ActivityInfo();
      app.activityInfo.packageName = apps[i][1];
      app.activityInfo.name = apps[i][1] + ".Share";
      shadowOf(table.activity.getPackageManager())
          .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
      share.findViewById(buttons[i]).performClick();
      Intent sent = shadowOf(table.activity).getNextStartedActivity();
      assertEquals(apps[i][1], sent.getComponent().getPackageName());
      assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
    // Mail goes through a chooser, so the subject and text are read from the intent wrapped in its
    // EXTRA_INTENT.
    share.findViewById(R.id.partageMail).performClick();
    Intent chooser = shadowOf(table.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Solitaire", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().startsWith("I am playing Klondike"));
  }

  @Test
  public void privacyShowsThePageAndOpensForeignLinksOutside() {
    Table table = new Table();
    table.click(R.id.buttomCGU);
    WebView page = table.dialog("DialogCGU").findViewById(R.id.webview);
    assertTrue(shadowOf(page).getLastLoadedUrl().contains("privacy"));
    WebViewClient client = shadowOf(page).getWebViewClient();
    // false means the WebView loads the link itself; these two hosts stay inside the dialog and
    // start no activity, as the null check below confirms.
    assertFalse(client.shouldOverrideUrlLoading(page, "https://www.maker.example/apps.html"));
    assertFalse(client.shouldOverrideUrlLoading(page, "https://policies.google.com/privacy"));
    assertNull(shadowOf(table.activity).getNextStartedActivity());
    assertTrue(client.shouldOverrideUrlLoading(page, "https://elsewhere.example/"));
    Intent opened = shadowOf(table.activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("https://elsewhere.example/", opened.getDataString());
    // With activity checking on, Robolectric throws when no activity can handle a started intent;
    // the mailto link must still return true from the call without an exception.
    shadowOf(table.activity.getApplication()).checkActivities(true);
    assertTrue(client.shouldOverrideUrlLoading(page, "mailto:someone@elsewhere.example"));
  }

  @Test
  public void consentFormShowsByItselfWhileRequiredAndFromItsButtonAlways() {
    Table first = new Table();
    // On a first start the form opens by itself and its button is visible.
    assertEquals(View.VISIBLE, first.activity.findViewById(R.id.buttomConsent).getVisibility());
    AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Consent", title(form));
    form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Table.idle();
    first.controller.pause().stop().destroy();
    // Resets the shadow records so the null check below sees only the second start. Once the form
    // has been accepted it no longer opens by itself, but its button still opens it.
    noDialogsYet();
    Table again = new Table();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    again.click(R.id.buttomConsent);
    assertEquals("Consent", title(ShadowAlertDialog.getLatestAlertDialog()));
  }

  @Test
  public void interstitialShowsOnANewGameWhenReadyAndTheNextLoadsAfterItCloses() {
    Table table = new Table();
    table.click(R.id.buttomReset);
    AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Advertisement", title(ad));
    // A second new game while the ad is still showing must not show another one: the latest dialog
    // stays the same object.
    table.click(R.id.buttomReset);
    assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
    ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Table.idle();
    // Only after the first ad is closed does a new game show a fresh one.
    table.click(R.id.buttomReset);
    assertNotSame(ad, ShadowAlertDialog.getLatestAlertDialog());
    assertEquals("Advertisement", title(ShadowAlertDialog.getLatestAlertDialog()));
  }

  @Test
  public void ratingDialogShowsAtTheThirdSession() {
    // Each pass is one session: a Table is started and then destroyed. The rating dialog must be
    // showing in the third session only, so sessions one and two each expect false.
    for (int session = 1; session <= 3; session++) {
      ShadowDialog.reset();
      Table table = new Table();
      boolean rating = false;
      for (Dialog shown : ShadowDialog.getShownDialogs()) rating |= shown instanceof RatingDialog && shown.isShowing();
      assertEquals(session == 3, rating);
      table.controller.pause().stop().destroy();
    }
  }
}
