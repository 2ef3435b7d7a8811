package com.elnetro.adloadhelper.ads;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.elnetro.adloadhelper.ads.model.AdModel;

/**
 * Container view that makes its parent visible when an ad is shown in it.
 */
public class BaseContainerView extends LinearLayout {

    public BaseContainerView(Context context) {
        super(context);
    }

    /**
     * The parent is made visible only if one exists. The ad must be non-null because markShown is
     * always called.
     */
    public void showAd(AdModel ad) {
        if (getParent() != null) {
            ((View) getParent()).setVisibility(VISIBLE);
        }

        ad.markShown();
    }
}
