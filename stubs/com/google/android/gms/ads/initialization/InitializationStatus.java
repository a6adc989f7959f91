// Stand-in for Google Mobile Ads' InitializationStatus: an empty status handed to
// OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
