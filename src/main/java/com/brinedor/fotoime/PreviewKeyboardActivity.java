/*
 * Keeps a keyboard preview on screen only while the keyboard is up. A global layout listener
 * compares the root view's visible bottom with the first value it measured. A smaller bottom means
 * the keyboard appeared, which sets a flag and can broadcast an emoji toggle; getting back to the
 * first value afterwards finishes the activity. A keyboard-hidden broadcast, a tap on the root
 * view, an outside touch or back also finish it. One ad is requested from AdLoadingHelper on every
 * create, and unless GiftPrefs reports ad-free, the shared AdSlots.ad8 view is placed in the ad
 * container.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.layout.AdViewInMainMiddle;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.ui.AdSlots;
import com.brinedor.fotoime.utils.GiftPrefs;

public class PreviewKeyboardActivity extends Activity {

    public static final String TAG = PreviewKeyboardActivity.class.getSimpleName();
    private RelativeLayout adContainer;

    private View rootView;

    /**
     * Receives only while registered, between onStart and onStop. Each register needs its matching
     * unregister, as unregistering an unregistered receiver throws IllegalArgumentException.
     */
    private KeyboardHiddenReceiver keyboardReceiver;
    /**
     * Holds Integer.MIN_VALUE until the first layout pass records the root's bottom.
     */
    private int lastBottom = Integer.MIN_VALUE;
    /**
     * Guards the finish: a return to lastBottom ends the screen only after a shrink has been seen.
     */
    private boolean keyboardHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.foto_preview_keyboard_layout);
        adContainer = (RelativeLayout) findViewById(R.id.foto_preview_keyboard_ad);
        // Uses the same placement id that destroyAd releases in onDestroy, and is requested before
        // any ad-free check.
        AdLoadingHelper.getInstance().loadAd(this, "YOUR_FB_PLACEMENT_ID_1");
        keyboardReceiver = new KeyboardHiddenReceiver();

        rootView = findViewById(R.id.foto_preview_keyboard_rootview);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // the visible bottom shrinks while the keyboard is shown and returns when it is hidden
                Rect rect = new Rect();
                rootView.getGlobalVisibleRect(rect);
                // For instance, with bottoms of 2000, then 1200, then 2000: the first is stored,
                // the second toggles emojis and sets keyboardHidden, and the third finishes and
                // unregisters this listener. A bottom above 2000 changes nothing.
                if (lastBottom == Integer.MIN_VALUE) {
                    lastBottom = rect.bottom;
                } else if (rect.bottom < lastBottom) {
                    toggleEmojis();
                    keyboardHidden = true;
                } else if (rect.bottom == lastBottom && keyboardHidden) {
                    finish();
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        if (!GiftPrefs.isAdFree())
            loadAd(adContainer);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * AdSlots.ad8 is one static view reused across instances and refreshed when it already exists;
     * onDestroy drops it when this instance built it, so a later preview builds its own. It is
     * removed from whatever parent it still has, because adding a view that has a parent throws
     * IllegalStateException.
     */
    private void loadAd(RelativeLayout ad) {
        if(!GiftPrefs.isAdFree()) {
            if (AdSlots.ad8 == null) {
                AdSlots.ad8 = new AdLayoutReload(this,
                        new AdViewInMainMiddle(this),
                        "YOUR_FB_PLACEMENT_ID_2",
                        new AdLoadListener() {
                            @Override
                            public void onAdLoaded(AdModel ad) {

                            }

                            @Override
                            public void onAdFailed(AdModel ad) {

                            }

                            @Override
                            public void onAdRetryable(AdModel ad) {

                            }
                        });
            } else {
                AdSlots.ad8.refresh();
            }
            ViewGroup viewGroup = (ViewGroup) AdSlots.ad8.getParent();
            if (viewGroup != null)
                viewGroup.removeAllViews();

            ad.removeAllViews();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ad.addView(AdSlots.ad8, lp);
        }
    }

    private void toggleEmojis() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to 0 when absent; the switch acts only on 100, broadcasting
            // "switch_emojis_action".
            int toggleAction = intent.getIntExtra("toggle_action", 0);

            switch (toggleAction) {
                case 100:
                    Intent hideEmojis = new Intent("switch_emojis_action");
                    sendBroadcast(hideEmojis);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Finishes and consumes the event only for touches reported outside the window.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            finish();
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // Releases the placement requested in onCreate before super.onDestroy. The container is
        // then emptied so the shared ad8 no longer sits in this activity's views.
        AdLoadingHelper.getInstance().destroyAd(this, "YOUR_FB_PLACEMENT_ID_1");
        super.onDestroy();
        if (null != adContainer) {
            adContainer.removeAllViews();
        }
        AdSlots.releaseBuiltBy(this);
        keyboardReceiver = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        IntentFilter filter = new IntentFilter();
        // Must match the action that KeyboardHiddenReceiver tests.
        filter.addAction("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.KEYBOARD_HIDDEN");
        registerReceiver(keyboardReceiver, filter);
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        // Ends the Flurry session begun in onStart.
        FlurryAgent.onEndSession(this);
        super.onStop();
        unregisterReceiver(keyboardReceiver);
    }

    private class KeyboardHiddenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals(intent.getAction(), "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.KEYBOARD_HIDDEN")) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; finish is called directly and any exception is
        // printed.
        try {
            Log.i(TAG, "onBackPressed");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
