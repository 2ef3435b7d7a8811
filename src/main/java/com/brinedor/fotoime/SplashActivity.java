/*
 * Runs the launch screen: it requests storage, phone-state and contacts permissions and, once all
 * are granted, plays a chain of animations, then opens ActiveActivity and finishes. Each step
 * starts the next from its end callback: background fade, logo rotation, app name slide, detail
 * slide. A refusal shows a dialog that either finishes or opens the app's settings, and returning
 * from settings asks again. With all views present the run lasts about 7.3 seconds: 1000 ms delay,
 * 1500 ms fade, 3000 ms logo, then 1000 ms and 800 ms slides.
 */
package com.brinedor.fotoime;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.ScreenUtil;
import com.brinedor.fotoime.views.CircleRotateAnimation;
import com.brinedor.fotoime.views.RoundProgress;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class SplashActivity extends AppCompatActivity implements RoundProgress.EndAnimListener {

    RoundProgress progressView;

    FrameLayout backgroundLayout;

    ImageView logoView;

    TextView appNameView;

    TextView detailView;

    /**
     * Animations are kept in fields only so onDestroy can detach their listeners and break the
     * chain.
     */
    private ObjectAnimator backgroundAnimator;
    private CircleRotateAnimation logoAnimation;
    private ObjectAnimator appNameAnimator;
    private ObjectAnimator detailAnimator;
    /**
     * Created on the main thread, so posted runnables run there; onDestroy removes everything
     * still queued on it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Kit[0]);
        // Must come before setContentView, which is why the window feature is requested here and
        // not later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        progressView = (RoundProgress) findViewById(R.id.rp_close);
        backgroundLayout = (FrameLayout) findViewById(R.id.fl_bg);
        logoView = (ImageView) findViewById(R.id.iv_logo);
        appNameView = (TextView) findViewById(R.id.tv_app_name);
        detailView = (TextView) findViewById(R.id.tv_detail);
        progressView.setEndAnimListener(this);
        detailView.setText(getResources().getString(R.string.rate_dialog_rate_point));
        AdLoadingHelper.getInstance().init(this);
        requestPermissions();
    }

    /**
     * Called from onCreate and again after the settings screen returns; each call opens a new
     * request, so granting in settings and coming back starts the animation chain.
     */
    public void requestPermissions(){
        //权限请求
        new RxPermissions(this)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS
                )
                .subscribe(new Consumer<Boolean>() {
                    public void accept(@NonNull Boolean granted) {
                        // RxPermissions emits a single true only when every one of the three
                        // permissions is granted; one refusal yields false.
                        if (granted) {
                            // The one-second delay is the first step of the chain and is dropped
                            // by onDestroy if the activity goes away first.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    fadeInBackground();
                                }
                            }, 1000);
                        } else {
                            showPermissionDialog();
                        }
                    }
                });
    }

    /**
     * With no way to cancel the dialog, the user must pick one of its two buttons: cancel closes
     * the splash, settings leaves it open behind the settings screen.
     */
    public void showPermissionDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.tips);
        dialogBuilder.setMessage(R.string.basic_string_help_text);
        dialogBuilder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SplashActivity.this.finish();
            }
        });
        dialogBuilder.setPositiveButton(R.string.title_settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.openAppSettings();
            }
        });
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    public void openAppSettings(){
        // Opens this app's own details page in system settings, where permissions can be switched
        // on.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + getPackageName()));
        // Request code 0 is what onActivityResult checks to run the permission request again.
        startActivityForResult(intent, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; the new permission request decides what happens next.
        if (0 == requestCode)
            requestPermissions();
    }

    /**
     * Left empty so the back key does nothing while the splash runs; the screen ends only through
     * this class's own finish calls.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Drops the pending start and the chain's next steps, so a destroyed splash (on rotation, say)
     * opens nothing; a recreated one runs its own chain.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (backgroundAnimator != null) backgroundAnimator.removeAllListeners();
        if (logoAnimation != null) logoAnimation.setAnimationListener(null);
        if (appNameAnimator != null) appNameAnimator.removeAllListeners();
        if (detailAnimator != null) detailAnimator.removeAllListeners();
    }

    /**
     * First animated step, reached one second after permissions are granted. With no background
     * view it skips the whole chain and goes straight to ActiveActivity.
     */
    private void fadeInBackground(){
        if(backgroundLayout == null) {
            startActiveActivity(this);
            finish();
        }
        else{
            // The ad load starts before the 1500 ms fade so it has that long to arrive before
            // showAd runs at the fade's end.
            AdLoadingHelper.getInstance().loadAd(this,"YOUR_PLACEMENT_ID");
            backgroundAnimator = ObjectAnimator.ofFloat(backgroundLayout, "alpha",  0f, 1f).setDuration(1500);
            backgroundAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if(backgroundLayout != null){
                        backgroundLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(backgroundLayout != null){
                        backgroundLayout.setVisibility(View.VISIBLE);
                    }
                    AdLoadingHelper.getInstance().showAd(SplashActivity.this);
                    animateLogo();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            backgroundAnimator.start();
        }
    }

    /**
     * Second step: spins the logo and, when its animation ends, moves on to the app name.
     */
    private void animateLogo(){
        if(logoView == null){
            startActiveActivity(this);
            finish();
        }
        else{
            float px = logoView.getWidth()/2.0f;
            float py = logoView.getHeight()/2.0f;
            // Before layout the view reports 0 width or height, so a 45 dp half-size is used
            // instead, giving a pivot as for a 90 dp logo.
            if(px == 0.0f || py == 0.0f){
                px = AnalyticsUtils.dpToPx(this,45);
                py = AnalyticsUtils.dpToPx(this,45);
            }
            logoAnimation = new CircleRotateAnimation(this.getApplicationContext(), 0.0f, 360.0f, px, py, 0.0f, true, true);
            logoAnimation.setDuration(1500);
            // Repeat count 1 plays the 1500 ms spin twice, so this step lasts 3000 ms before
            // onAnimationEnd fires.
            logoAnimation.setRepeatCount(1);
            logoAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animateAppName();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            logoView.startAnimation(logoAnimation);
        }
    }

    private void animateAppName(){
        // Starts the name one screen height below its place and slides it to translation 0 over
        // 1000 ms, easing in and out.
        appNameAnimator = ObjectAnimator.ofFloat(appNameView, "translationY", ScreenUtil.getScreenHeight(this), 0.0f).setDuration(1000);
        appNameAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        appNameAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if(appNameView != null) {
                    appNameView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(appNameView != null) {
                    appNameView.setVisibility(View.VISIBLE);
                }
                animateDetail();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        appNameAnimator.start();
    }

    /**
     * Last step: with no detail view it opens ActiveActivity at once; otherwise it slides the
     * detail text up like the app name, over 800 ms.
     */
    private void animateDetail(){
        if(detailView == null){
            startActiveActivity(this);
            finish();
        }
        else{
            detailAnimator = ObjectAnimator.ofFloat(detailView, "translationY", ScreenUtil.getScreenHeight(this), 0.0f).setDuration(800);
            detailAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    if(detailView != null) {
                        detailView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if(detailView != null) {
                        detailView.setVisibility(View.VISIBLE);
                    }
                    // The end of the chain: ActiveActivity replaces the splash, which finishes so
                    // it is not left on the back stack.
                    startActiveActivity(SplashActivity.this);
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            detailAnimator.start();
        }
    }

    public static void startActiveActivity(Activity activity) {
        Intent intent = new Intent(activity, ActiveActivity.class);
        activity.startActivity(intent);
        // Zero animation resources turn off the transition, so the next screen appears without a
        // switch animation.
        activity.overridePendingTransition(0, 0);
    }
}
