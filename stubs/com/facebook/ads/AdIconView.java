package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for Audience Network's AdIconView (ad SDK, not available here): the native ad's icon
 * area, a kind of MediaView.
 */
public class AdIconView extends MediaView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
