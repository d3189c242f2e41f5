// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError): the error a failed load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The code the stand-in reports for every load: no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
