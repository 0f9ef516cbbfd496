// Stand-in for Google Mobile Ads' InterstitialAd, which no registry here serves. An ad service is
// not rebuilt: the fragments only declare a field of this type, so it is empty.
package com.google.android.gms.ads;

public class InterstitialAd {
}
