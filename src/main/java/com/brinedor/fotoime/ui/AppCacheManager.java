/*
 * Holds one ad card and one popup window in an eagerly created singleton, so both survive between
 * taps and screens. onGiftClick reuses the card, detaches it from any old parent and wraps it in a
 * fresh PopupWindow each time. clear() drops both, so the next tap builds a new card with the
 * context of that tap.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.layout.BigAdViewPopLayout;

/**
 * Keeps what the gift button loads for as long as the app runs: the gift's pop-up ad card and the
 * window that shows it. clear() lets both go.
 */
public class AppCacheManager {
    private static final AppCacheManager INSTANCE = new AppCacheManager();

    private AdLayoutReload giftAd;
    private PopupWindow giftWindow;

    private AppCacheManager() {
    }

    public static AppCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the gift: the pop-up ad card over the window of the tapped view. The card is loaded
     * on the first tap and refreshed on later ones.
     */
    public void onGiftClick(View anchor, Context context) {
        if (giftAd == null) {
            // The context of the first tap stays inside the card until clear().
            giftAd = new AdLayoutReload(context, new BigAdViewPopLayout(context), "YOUR_GIFT_AD_PLACEMENT_ID", null);
        } else {
            giftAd.refresh();
        }
        // The old window is dismissed first, so at most one gift window is open at a time.
        if (giftWindow != null && giftWindow.isShowing()) {
            giftWindow.dismiss();
        }
        // A View can have only one parent; without detaching the card from its previous window,
        // showing it in the new window would throw IllegalStateException.
        ViewGroup parent = (ViewGroup) giftAd.getParent();
        if (parent != null) {
            parent.removeView(giftAd);
        }
        // The window is focusable, so it takes key input and a back press closes it.
        giftWindow = new PopupWindow(giftAd, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, together with setOutsideTouchable, lets a tap outside the
        // window close it.
        giftWindow.setBackgroundDrawable(new ColorDrawable(0));
        giftWindow.setOutsideTouchable(true);
        // The anchor only supplies the window to show over; the card sits at that window's bottom
        // edge, full width.
        giftWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** Closes the gift window and forgets the loaded card. */
    public void clear() {
        if (giftWindow != null && giftWindow.isShowing()) {
            giftWindow.dismiss();
        }
        giftWindow = null;
        giftAd = null;
    }
}
