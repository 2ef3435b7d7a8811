/*
 * Shows the about layout and fills the about_version text with the installed version name, read
 * from the package manager and put into the about_version format string.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * The about page: the app's name, its version and what it offers.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        TextView versionView = (TextView) findViewById(R.id.about_version);
        try {
            // Flag 0 asks only for the basic package info, which includes versionName.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionView.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps what the layout gives it, and the page
            // still opens.
            e.printStackTrace();
        }
    }
}
