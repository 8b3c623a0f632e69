// Stand-in for Google Mobile Ads' AdValue: the paid value of an impression; never made, since no ad loads.
package com.google.android.gms.ads;

public class AdValue {
}
