package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdRequest (ad SDK, not available here): a request carries nothing.
 */
public class AdRequest {
    /** The error code a load gets when there is no ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
