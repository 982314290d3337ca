package app.consent;

import android.app.Activity;

/**
 * An interface representing a loaded consent form. It is used to show the form and handle potential
 * failures when showing it.
 */
public interface ConsentForm
{
	/** A callback triggered when showing the form fails. */
	interface ConsentFormFailureCallback
	{
		/**
		 * Reports why showing the form failed.
		 */
		void onFailure(FormError error);
	}

	/**
	 * Show the consent form.
	 *
	 * @param activity On which the form will be shown.
	 * @param onConsentFormFailureCallback The callback to be triggered if
	 * showing the form fails.
	 */
	void show(
			Activity activity,
			ConsentForm.ConsentFormFailureCallback onConsentFormFailureCallback);
}
