package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for AdMob's banner AdView (ad SDK, not available here). There is no ad server: a load
 * answers later on the main looper, never inside loadAd, with ERROR_CODE_NO_FILL, unless a test
 * called fillNextLoad first; then that load fills and the banner shows the given text. A tap on a
 * filled banner reports onAdOpened.
 */
public class AdView extends FrameLayout {
    private static String nextFill;

    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null && getChildCount() > 0) {
                    adListener.onAdOpened();
                }
            }
        });
    }

    /** Makes the next banner load (of any ad unit) fill with this text. */
    public static void fillNextLoad(String text) {
        nextFill = text;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Can be called again here; AdMob throws IllegalStateException once a size is already set.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is ignored, and nothing checks that the unit ID and size were set; AdMob throws
     * IllegalStateException without them.
     */
    public void loadAd(AdRequest request) {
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
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(answer);
                text.setGravity(Gravity.CENTER);
                text.setContentDescription(adUnitId);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(),
                        getResources().getDisplayMetrics());
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
