package app.consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zzc;

/**
 * Entry point for the consent of the user. It gives the consent information and loads the
 * consent form.
 */
public final class ConsentManager
{
    /** An interface for receiving failure of the [loadConsentForm] call. */
    public interface LoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    /** An interface for receiving success of the [loadConsentForm] call. */
    public interface LoadSuccessListener
    {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    /**
     * The [ConsentInformation] managing the consent state of the user in the given [Context].
     */
    public static ConsentInformation getConsentInformation(Context context)
    {
        // Each call looks up the information again through the consent SDK for the given context.
        return zzc.zza(context).zza();
    }

    /**
     * Loads a consent form and reports the result to the given listeners.
     *
     * @param context that will create the form.
     * @param successListener listening for the call result.
     * @param failureListener listening for form loading failure.
     */
    public static void loadConsentForm(
            Context context,
            ConsentManager.LoadSuccessListener successListener,
            ConsentManager.LoadFailureListener failureListener)
    {
        // The outcome arrives through exactly the listener matching success or failure, not a
        // return value.
        zzc.zza(context).zzb()
                .zza(successListener, failureListener);
    }
}
