/*
 * Abstract view of an ad: the concrete subclass supplies its state checks, its rotation and the
 * creative's texts, and the small methods at the top only forward to those abstract ones. Layouts
 * read the title, subtitle, rating and button visibility, then pass their views to one
 * registerViews overload so that the ad can track clicks.
 */
package com.elnetro.adloadhelper.ads.model;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;

import java.util.List;

/**
 * The ad instance as the listeners, AdLayout and the layouts see it. BaseAd is one; the verbs the
 * callers use are joined here to the BaseAd methods that do the work.
 */
public abstract class AdModel {

    /**
     * Loaded means displayable; there is no separate loaded flag.
     */
    public boolean isLoaded() {
        return isDisplayable();
    }

    public boolean isFailed() {
        return isAllFailed();
    }

    public void reset() {
        reloadAds();
    }

    /**
     * Marking an ad shown advances the rotation that getNextAd reads from.
     */
    public void markShown() {
        advanceRotation();
    }

    public Object getAdObject() {
        return getNextAd();
    }

    public void attachTo(RelativeLayout layout) {
        bindLayout(layout);
    }

    public String getCallToAction() {
        return getBody();
    }

    public abstract boolean isDisplayable();

    public abstract boolean isAllFailed();

    public abstract void reloadAds();

    public abstract void advanceRotation();

    public abstract Object getNextAd();

    public abstract void bindLayout(RelativeLayout container);

    public abstract String getBody();

    public abstract boolean isReadyToShow();

    public abstract String getTitle();

    public abstract String getSubTitle();

    public abstract boolean isButtonVisible();

    public abstract double getRating();

    /**
     * Each overload takes the view set of one layout; the list names the views that count as
     * clicks.
     */
    public abstract void registerViews(AdIconView icon, Button cta, List<View> clickableViews);

    public abstract void registerViews(View clickableView, MediaView mainView, TextView title, Button cta, List<View> clickableViews);

    public abstract void registerViews(View clickableView, MediaView mainView, TextView title, TextView rating, Button cta, List<View> clickableViews);

    public abstract void registerViews(View clickableView, MediaView mainView, AdIconView icon, TextView title, TextView cta, Button button, List<View> clickableViews);
}
