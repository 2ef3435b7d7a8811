package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * Stand-in for Audience Network's AdChoicesView (ad SDK, not available here): the small label
 * that marks a native ad as an ad.
 */
public class AdChoicesView extends TextView {
    /**
     * The ad and expandable are ignored; it shows only a text label.
     */
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}
