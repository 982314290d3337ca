// Stand-in for the consent SDK's internals, which are not served here. It keeps the consent
// status on the device: 0 before the first update, 2 (required) once an update has made a form
// available, 3 (obtained) once the user has answered the form.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import app.consent.ConsentForm;
import app.consent.ConsentInformation;
import app.consent.ConsentManager;
import app.consent.ConsentRequest;
import app.consent.FormError;

public final class zzc {
    private static final int UNKNOWN = 0;
    private static final int REQUIRED = 2;
    private static final int OBTAINED = 3;

    private final SharedPreferences preferences;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private zzc(Context context) {
        preferences = context.getSharedPreferences("consent_sdk", Context.MODE_PRIVATE);
    }

    public static zzc zza(Context context) {
        return new zzc(context);
    }

    private int status() {
        return preferences.getInt("status", UNKNOWN);
    }

    /** The consent information of this device. */
    public ConsentInformation zza() {
        return new ConsentInformation() {
            @Override
            public int getConsentStatus() {
                return status();
            }

            @Override
            public boolean isConsentFormAvailable() {
                return status() != UNKNOWN;
            }

            @Override
            public void requestConsentInfoUpdate(final Activity activity, ConsentRequest request,
                    final UpdateSuccessCallback successCallback, final UpdateFailureCallback failureCallback) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            failureCallback.onFailure(new FormError(1, "The activity is finishing"));
                            return;
                        }
                        // This stub moves the status from 0 to 2 with no request to any server and
                        // never reports status 1 (not required), while Google's consent SDK takes
                        // the status from its server's answer.
                        if (status() == UNKNOWN) {
                            preferences.edit().putInt("status", REQUIRED).apply();
                        }
                        successCallback.onSuccess();
                    }
                });
            }
        };
    }

    /** The loader of the consent form. */
    public FormLoader zzb() {
        return new FormLoader();
    }

    public final class FormLoader {
        public void zza(final ConsentManager.LoadSuccessListener successListener,
                final ConsentManager.LoadFailureListener failureListener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status() == UNKNOWN) {
                        failureListener.onConsentFormLoadFailure(new FormError(2, "No form is available"));
                    } else {
                        successListener.onConsentFormLoadSuccess(new Form());
                    }
                }
            });
        }
    }

    /** A plain dialog with two answers; either one obtains the consent status. */
    private final class Form implements ConsentForm {
        @Override
        public void show(Activity activity, ConsentFormFailureCallback failureCallback) {
            if (activity.isFinishing()) {
                failureCallback.onFailure(new FormError(3, "The activity is finishing"));
                return;
            }
            new AlertDialog.Builder(activity)
                    .setTitle("Consent")
                    .setMessage("May the app use your data to show ads that suit you?")
                    .setCancelable(false)
                    .setPositiveButton("Consent", new Answer(true))
                    .setNegativeButton("Do not consent", new Answer(false))
                    .show();
        }
    }

    private final class Answer implements DialogInterface.OnClickListener {
        private final boolean consented;

        Answer(boolean consented) {
            this.consented = consented;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            preferences.edit().putInt("status", OBTAINED).putBoolean("consented", consented).apply();
        }
    }
}
