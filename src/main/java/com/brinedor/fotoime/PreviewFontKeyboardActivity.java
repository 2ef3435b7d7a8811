/*
 * Shows a keyboard preview screen that closes itself once the on-screen keyboard goes away. A
 * global layout listener tracks the root view's visible bottom. The first pass records it, a
 * smaller value marks the keyboard as shown and may broadcast an emoji toggle, and a return to the
 * recorded value finishes the screen. A receiver active between onStart and onStop, taps on the
 * root view, outside touches and back also finish it. It always requests one placement from
 * AdLoadingHelper and, unless the user is ad-free, places the shared AdSlots.ad8 view in its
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

public class PreviewFontKeyboardActivity extends Activity {
    
    public static final String TAG = PreviewFontKeyboardActivity.class.getSimpleName();
    private RelativeLayout adContainer;

    private View rootView;

    /**
     * Registered in onStart and unregistered in onStop. The two calls must stay paired, since
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private KeyboardHiddenReceiver keyboardReceiver;
    /**
     * MIN_VALUE means no bottom has been recorded yet.
     */
    private int lastBottom = Integer.MIN_VALUE;
    /**
     * Set once a smaller bottom is seen, so a return to the first bottom finishes the screen only
     * after the keyboard has appeared.
     */
    private boolean keyboardHidden = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.foto_preview_keyboard_layout);
        adContainer = (RelativeLayout) findViewById(R.id.foto_preview_keyboard_ad);
        keyboardReceiver = new KeyboardHiddenReceiver();

        // Requested even for ad-free users, and released under the same id in onDestroy.
        AdLoadingHelper.getInstance().loadAd(this, "YOUR_FB_PLACEMENT_ID_1");

        rootView = findViewById(R.id.foto_preview_keyboard_rootview);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // the visible bottom shrinks while the keyboard is shown and returns when it is hidden
                Rect rect = new Rect();
                rootView.getGlobalVisibleRect(rect);
                // Example: a first pass at bottom 1920 stores 1920. A pass at 1100 toggles emojis
                // and sets the flag. A later pass at 1920 finishes and removes this listener.
                // Every pass below 1920 calls toggleEmojis again.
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
     * AdSlots.ad8 is static and shared by the preview screens. It is refreshed on reuse, and built
     * again once the screen that built it is destroyed. A view can have only one parent, so it is
     * detached from its previous container before being added here; otherwise addView throws
     * IllegalStateException.
     */
    private void loadAd(RelativeLayout ad) {
        if (!GiftPrefs.isAdFree()) {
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
            ViewGroup viewGroup = (ViewGroup)AdSlots.ad8.getParent();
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
            // A missing extra reads as 0 and matches no case; only 100 sends the
            // "switch_emojis_action" broadcast.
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
        
        // A touch outside the window finishes the screen, and the event is consumed.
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
        super.onDestroy();
        // Runs after super.onDestroy. Emptying the container detaches the shared ad8 from this
        // activity's views before AdSlots is told this instance is gone.
        AdLoadingHelper.getInstance().destroyAd(this, "YOUR_FB_PLACEMENT_ID_1");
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
        // The receiver checks this same action again before finishing.
        filter.addAction("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.KEYBOARD_HIDDEN");
        registerReceiver(keyboardReceiver, filter);
        FlurryAgent.onStartSession(this);

    }

    @Override
    protected void onStop() {
        // The Flurry session spans onStart to onStop, so it covers the time the screen is visible.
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
        // Finishes without calling super; any exception is printed rather than rethrown.
        try {
            Log.i(TAG, "onBackPressed");
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
