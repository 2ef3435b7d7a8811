/*
 * Shows a rating dialog with a bundled image and two actions. The close icon only finishes. The
 * rate button opens the store listing through ThemeUtils.openUrl, stores "pre_has_rate" as true in
 * the app's private preference file, then finishes. A Flurry session spans onStart to onStop.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;

public class RateImeActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.rate_dialog);

    View rootView = findViewById(R.id.root_rate_dialog);
    rootView.findViewById(R.id.rate_close_iv).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    Button rateNowBtn = (Button) findViewById(R.id.btn_rate_app);
    rateNowBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // If openUrl throws ActivityNotFoundException, the next two lines are skipped, so the
          // flag is not stored and the dialog stays open.
          ThemeUtils.openUrl(RateImeActivity.this, "https://play.google.com/store/apps/details?id=com.emojis.input.gifs.photo.wallpapers.pictureskeyboard");
          RateImeActivity.this.getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE).edit().putBoolean("pre_has_rate", true).apply();
          finish();
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
        }
      }
    });

    SimpleDraweeView sdv_rate = (SimpleDraweeView) findViewById(R.id.sdv_rate);
    sdv_rate.setImageURI(Uri.parse("res://" + getPackageName() + "/" + R.drawable.rate_image));
  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(RateImeActivity.this);
  }

  @Override
  protected void onStop() {
    FlurryAgent.onEndSession(RateImeActivity.this);
    super.onStop();
  }

}
