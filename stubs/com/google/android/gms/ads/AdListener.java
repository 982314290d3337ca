// Stand-in for Google's mobile ads SDK, which is not served here; there is no ad network.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown ad has been closed. */
    public void onAdClosed() {
    }
}
