package app.consent;

import android.app.Activity;

/**
 * Manages the consent state of the user.
 */
public interface ConsentInformation {

    /** An interface for receiving failure of the [requestConsentInfoUpdate] call. */
    interface UpdateFailureCallback {
        /**
         * Receives the error when the update request fails.
         */
        void onFailure(FormError error);
    }

    /** An interface for receiving success of the [requestConsentInfoUpdate] call. */
    interface UpdateSuccessCallback { void onSuccess(); }

    int getConsentStatus();

    boolean isConsentFormAvailable();

    /**
     * Exactly one of the two callbacks is expected to report the outcome.
     */
    void requestConsentInfoUpdate(Activity activity, ConsentRequest request, UpdateSuccessCallback successCallback,
                                  UpdateFailureCallback failureCallback);
}
