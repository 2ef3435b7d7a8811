/*
 * Shows the downloaded themes by hosting LocalThemeFragment in R.id.content, under a toolbar with
 * a back image that finishes the screen. onCreate logs a view event and registers with
 * AdLoadingHelper; onDestroy unregisters with the same placement string.
 */
package com.brinedor.fotoime;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.ui.LocalThemeFragment;

import io.fabric.sdk.android.Fabric;

public class DownloadedActivity extends AppCompatActivity {
    private ImageView backButton;
    private TextView titleView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FlurryAgent.logEvent("DownloadedActivity");

        // The Answers event is logged only when Fabric.isInitialized() returns true. The Flurry event is
        // always logged.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent("DownloadedActivity"));
        }

        setContentView(R.layout.foto_activity_downloaded);

        // Registered after setContentView and paired with the unregister call in onDestroy.
        AdLoadingHelper.getInstance().register(this, "YOUR_PLACEMENT_ID");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        backButton = (ImageView) findViewById(R.id.iv_download_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadedActivity.this.finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.foto_group_name_down);

        // After recreation the fragment manager restores the earlier fragment under "tag", so this
        // lookup finds it and no second copy is added on top.
        if (getSupportFragmentManager().findFragmentByTag("tag") == null) {
            FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content,new LocalThemeFragment(),"tag");
            fragmentTransaction.commit();
        }

    }

    @Override
    protected void onDestroy() {

        AdLoadingHelper.getInstance().unregister(this, "YOUR_PLACEMENT_ID");

        super.onDestroy();
    }
}
