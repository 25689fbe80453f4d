// Stand-in for Google Mobile Ads' ad listener, which is not served here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
