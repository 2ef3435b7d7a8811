/*
 * Shows a keyboard preview screen with an optional banner ad and closes itself once the keyboard
 * goes away again. A global-layout listener records the root view's first visible bottom edge. A
 * later, smaller bottom is read as the keyboard covering the view: it may send a broadcast,
 * depending on the launching intent, and marks the keyboard as shown. A return to the first bottom
 * after that finishes the activity. A receiver registered between onStart and onStop also finishes
 * on a keyboard-hidden broadcast, and taps on the root, outside touches and back finish too.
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
import com.brinedor.fotoime.utils.Logger;

public class PreviewKeyboardInTabEmojiActivity extends Activity {
  public static final String LOG_TAG = PreviewKeyboardInTabEmojiActivity.class.getSimpleName();

  /**
   * Static so other classes can check it without holding this instance; onStart sets it true, and
   * only the layout listener and the receiver set it false before finishing.
   */
  public static boolean isVisible = false;

  private RelativeLayout adContainer;
  private View rootView;
  /**
   * Integer.MIN_VALUE means the bottom edge has not been measured yet; the first layout pass
   * replaces it.
   */
  private int initialBottom = Integer.MIN_VALUE;
  private KeyboardHiddenReceiver keyboardHiddenReceiver;
  /**
   * Without this flag, a layout pass at the starting height before any keyboard appeared would
   * close the screen at once.
   */
  private boolean keyboardWasShown = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.foto_preview_keyboard_layout);
    Logger.log(LOG_TAG, "onCreate- emoji");

    adContainer = (RelativeLayout) findViewById(R.id.foto_preview_keyboard_ad);

    AdLoadingHelper.getInstance().attach(this, "FB_PLACEMENT_ID_PREVIEW");

    keyboardHiddenReceiver = new KeyboardHiddenReceiver();

    rootView = findViewById(R.id.foto_preview_keyboard_rootview);
    ViewTreeObserver observer = rootView.getViewTreeObserver();
    observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getGlobalVisibleRect(r);
        // Example: the first pass stores a bottom of 1920; a pass at 1100 sends the broadcast and
        // sets the flag; a later pass back at 1920 finishes. The broadcast is sent again on every
        // pass while the bottom stays below 1920.
        if (initialBottom == Integer.MIN_VALUE) {
          initialBottom = r.bottom;
        } else {
          if (r.bottom < initialBottom) {
            sendSwitchEmojisBroadcast();
            keyboardWasShown = true;
          } else if (r.bottom == initialBottom && keyboardWasShown) {
            isVisible = false;
            finish();
            // Removing the listener stops later layout passes from running finish again.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
          }
        }
      }
    });

    if (!GiftPrefs.isAdFree()) {
      loadAd(adContainer);
    }

    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void loadAd(RelativeLayout rl_ad_container) {
    if (!GiftPrefs.isAdFree()) {
      // One banner is kept in the shared AdSlots.ad8 slot and reused, only refreshed, until the
      // instance that built it is destroyed.
      if (AdSlots.ad8 == null) {
        AdSlots.ad8 = new AdLayoutReload(this, new AdViewInMainMiddle(this), "FB_PLACEMENT_ID_MIDDLE_BANNER", new AdLoadListener() {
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

      // A view can have only one parent, and addView throws if the shared banner is still attached
      // to a container from an earlier screen, so it is detached first.
      ViewGroup p = (ViewGroup) AdSlots.ad8.getParent();
      if (p != null) {
        p.removeAllViews();
      }

      rl_ad_container.removeAllViews();

      // The banner fills the container's width and takes only the height it needs.
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      rl_ad_container.addView(AdSlots.ad8, lp);
    }
  }

  private class KeyboardHiddenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent != null && TextUtils.equals(intent.getAction(), "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.KEYBOARD_HIDDEN")) {
        isVisible = false;
        finish();
      }
    }
  }

  private void sendSwitchEmojisBroadcast() {
    Intent intent = getIntent();
    if (intent != null) {
      // The extra defaults to 0 when absent; only the value 100 sends the broadcast, and every
      // other value does nothing.
      int action = intent.getIntExtra("toggle_action", 0);
      switch (action) {
      case 100:
        sendBroadcast(new Intent("switch_emojis_action"));
        break;
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches reported as outside the window's bounds close the screen and are consumed.
    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
      finish();
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDestroy() {
    // Uses the same placement key as the attach call in onCreate.
    AdLoadingHelper.getInstance().detach(this, "FB_PLACEMENT_ID_PREVIEW");
    super.onDestroy();
    if (adContainer != null) {
      adContainer.removeAllViews();
    }
    AdSlots.releaseBuiltBy(this);
    keyboardHiddenReceiver = null;
  }

  @Override
  protected void onStart() {
    isVisible = true;
    super.onStart();
    IntentFilter ifilter = new IntentFilter();
    ifilter.addAction("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.KEYBOARD_HIDDEN");
    // The receiver is registered here and unregistered in onStop, so keyboard-hidden broadcasts
    // only close the screen while it is started.
    registerReceiver(keyboardHiddenReceiver, ifilter);
    FlurryAgent.onStartSession(PreviewKeyboardInTabEmojiActivity.this);
  }

  @Override
  protected void onStop() {
    FlurryAgent.onEndSession(PreviewKeyboardInTabEmojiActivity.this);
    super.onStop();
    unregisterReceiver(keyboardHiddenReceiver);
  }

  @Override
  public void onBackPressed() {
    try {
      Log.i(LOG_TAG, "onBackPressed");
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
