package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's banner sizes (ad SDK, not available here): a height in dp.
 */
public class AdSize {
    public static final AdSize BANNER = new AdSize(50);
    public static final AdSize FULL_BANNER = new AdSize(60);

    /**
     * Width is not kept; AdMob sizes carry a width too.
     */
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
