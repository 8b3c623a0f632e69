// Stand-in for Google Mobile Ads' ResponseInfo: details of a loaded ad; never made, since no ad loads.
package com.google.android.gms.ads;

public class ResponseInfo {
}
