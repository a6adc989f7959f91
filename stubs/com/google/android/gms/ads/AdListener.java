// Stand-in for Google Mobile Ads' AdListener: the callback the app overrides, which the
// stand-in ads never fire.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Called when an ad has finished loading. */
    public void onAdLoaded() {
    }

    /** Called when a shown ad is closed. */
    public void onAdClosed() {
    }
}
