// Stand-in for Google Mobile Ads' ad request, which is not served here.
package com.google.android.gms.ads;

/**
 * Carries nothing in this stub, unlike Google Mobile Ads, whose requests are built with
 * AdRequest.Builder.
 */
public class AdRequest {
}
