package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for Audience Network's banner AdView (ad SDK, not available here). There is no ad
 * server: a load answers later on the main looper, never inside loadAd, with no fill, unless a
 * test called fillNextLoad first; then that load fills and the banner shows the given text.
 */
public class AdView extends RelativeLayout implements Ad {
    private static String nextFill;

    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks count only once a fill has added the banner's text; before that, or after
                // destroy, a click reports nothing.
                if (adListener != null && getChildCount() > 0) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    /** Makes the next banner load (of any placement) fill with this text. */
    public static void fillNextLoad(String text) {
        nextFill = text;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final String answer = nextFill;
        nextFill = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (answer == null) {
                    if (adListener != null) {
                        adListener.onError(AdView.this, AdError.NO_FILL);
                    }
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(answer);
                text.setGravity(Gravity.CENTER);
                text.setContentDescription(placementId);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(),
                        getResources().getDisplayMetrics());
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
            }
        });
    }

    @Override
    public void destroy() {
        // A load still pending when destroy runs gives no answer and no listener call, unlike a
        // load on the real SDK.
        destroyed = true;
        removeAllViews();
    }
}
