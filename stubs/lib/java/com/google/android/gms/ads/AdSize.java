// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize): a banner's width and height in dp.
package com.google.android.gms.ads;

public final class AdSize {
    /** Full width, height chosen by the screen: -1 and -2 as the library spells them. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
