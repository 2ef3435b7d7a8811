package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.R2;
import com.elnetro.adloadhelper.ads.model.AdModel;

/**
 * Frame that wraps an ad view with padding and a background. It can also add a flag icon and a
 * layout for the ad to attach to.
 */
public class AdviewContainer extends RelativeLayout {

    public AdviewContainer(Context context) {
        super(context);
    }

    public AdviewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdviewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wrap an ad view into a standard design format
     *
     * @param adView          FB ad view or any other view
     * @param ad              Ad instance
     * @param hasAdFlag       Whether there's AD flag view on the left side
     * @param hasNativeLayout Whether to add a layout on the right side for the ad to attach to
     */
    public void wrapAdView(View adView, AdModel ad, boolean hasAdFlag, boolean hasNativeLayout) {
        // If the view or the ad is null, the container is left untouched.
        if (adView == null || ad == null) return;

        // Takes this container out of its previous parent so it can be added to a new layout.
        detachFromParent(this);

        // Prepare container
        removeAllViews();
        // Clearing the children first means a reused container can be wrapped again without
        // keeping stale views.
        RelativeLayout.LayoutParams rlp;
        final int side = getContext().getResources().getDimensionPixelSize(R2.Dimen.side_size);
        setPadding(side, side, side, side);
        setBackgroundResource(R2.Drawable.ads_background);

        rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        addView(adView, rlp);

        // Put in AD flag if necessary


        if (hasAdFlag) {
            // The flag icon size comes from dimension resources, and the icon is pinned to the
            // left edge.
            int width = getResources().getDimensionPixelSize(R2.Dimen.ad_flag_width);
            int height = getResources().getDimensionPixelSize(R2.Dimen.ad_flag_height);

            ImageView adIcon = new ImageView(getContext());
            adIcon.setBackgroundResource(R2.Drawable.ad_choice);
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
            rp.addRule(ALIGN_PARENT_LEFT);
            rlp.setMargins(0, 0, 0, 0);
            rp.setMargins(0, 0, 0, 0);
            addView(adIcon, rp);
        }

        // Put in native layout if necessary
        if (hasNativeLayout) {
            RelativeLayout.LayoutParams nativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            nativeLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            RelativeLayout nativeView = new RelativeLayout(getContext());
            // The ad attaches itself to this empty, right-aligned layout only after the layout has
            // been added.
            if (nativeLayoutParams != null) {
                nativeLayoutParams.setMargins(0, 0, 0, 0);
                addView(nativeView, nativeLayoutParams);
                ad.attachTo(nativeView);
            }
        }


    }

    private void detachFromParent(View view) {
        if (view != null) {
            ViewGroup vp = (ViewGroup) view.getParent();
            if (vp != null) vp.removeView(view);
        }
    }
}
