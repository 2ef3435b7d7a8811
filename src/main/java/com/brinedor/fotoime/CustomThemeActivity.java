/*
 * Lets the user build a keyboard theme from a photo: a camera or gallery picture is cropped and
 * shown in a preview under a brightness overlay and a chosen template. When saved, the three
 * layers are composed into a fixed 321x228 image. Camera and gallery results return through
 * onActivityResult, pass through a crop step, and land in the static CustomThemePhoto.bitmap,
 * which applyBackground copies into backgroundBitmap for saving. The seek bar maps its 0..510
 * progress to a translucent black or white overlay through brightnessToColor. saveTheme composes
 * the image on a worker thread, stores the theme with ThemeManager, records it in default
 * SharedPreferences and broadcasts an update before finishing with RESULT_OK.
 */
package com.brinedor.fotoime;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.elnetro.adloadhelper.ads.AdLayoutReload;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.layout.BigAdViewInThemeCustomize;
import com.android.inputmethod.a.CustomThemePhoto;
import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.core.CrashlyticsCore;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.theme.bean.ThemeEntry;
import com.brinedor.fotoime.ui.AdSlots;
import com.brinedor.fotoime.ui.LoadingDialog;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.brinedor.fotoime.utils.ImageRotator;
import com.soundcloud.android.crop.Crop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.fabric.sdk.android.Fabric;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Handles its own view clicks in onClick; the template list items get separate listeners in
 * ThemeAdapter.
 */
public class CustomThemeActivity extends Activity implements View.OnClickListener{

    private RelativeLayout rootLayout;
    private FrameLayout bgContainer;
    private ImageView previewImage;
    private SimpleDraweeView templateView;
    private RecyclerView themeRecyclerView;
    private SeekBar brightnessSeekBar;
    private TextView brightnessText;
    private LinearLayout photoLayout;
    private LinearLayout albumLayout;
    private TextView defaultButton;
    private TextView saveButton;
    /**
     * Unscaled background that saveThemeFiles and createPreviewBitmap scale down. It comes from
     * the saved preview in onCreate, from CustomThemePhoto.bitmap in applyBackground, or is made
     * as a blank 321x228 bitmap at save time when still null.
     */
    private Bitmap backgroundBitmap;
    private SharedPreferences prefs;
    private RelativeLayout adContainer;
    /**
     * Parsed from the keyboard_custom_theme config in onCreate and shared with ThemeAdapter, which
     * binds items from this same list.
     */
    private ArrayList<ThemeEntry> themeList;
    /**
     * Decides which template drawable saveThemeFiles draws on top and whose id goes into the saved
     * CustomThemeItem; it starts as the first list entry and changes on item clicks.
     */
    private ThemeEntry selectedTheme;

    /**
     * Request codes for the camera and its follow-up crop; gallery picks and their crops come back
     * under Crop.REQUEST_PICK and Crop.REQUEST_CROP instead.
     */
    private final int CROP_REQUEST_CODE = 2;
    private final int CAMERA_REQUEST_CODE = 3;
    /**
     * Converted to pixels by getCropSize and used as the height side of the crop bounds and aspect
     * ratio.
     */
    private final float CROP_SIZE_DP = 259;

    /**
     * Progress runs 0..510 with 255 as neutral: above it the overlay is white, below it black, and
     * the distance from 255 becomes the overlay alpha.
     */
    private final int BRIGHTNESS_MAX = 510;
    private final int BRIGHTNESS_MID = 255;
    private final String ZERO_PERCENT_TEXT = "0%";
    private final int BRIGHTNESS_MIN = 0;
    //this is the limit place holder of hex numbers. no further 0s are required if we hit this number.
    private final int HEX_PAD_LIMIT_PLACEHOLDER = 15;
    /**
     * RGB parts appended after the two alpha digits in brightnessToColor, giving an #AARRGGBB
     * string.
     */
    private final String DARK_HEX = "000000";
    private final String LIGHT_HEX = "FFFFFF";

    /**
     * Created on the UI thread, so messages sent from the save thread are handled there and the
     * dialog is dismissed on the thread that showed it; an IllegalArgumentException from dismiss
     * is only printed.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try{
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }catch (IllegalArgumentException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Created and shown by saveTheme; stays null until the first save, which the null check in
     * dismissHandler allows for.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Current seek bar value in 0..510; createColorBitmap reads it when saving, so the saved
     * overlay matches the last slider position.
     */
    private int brightness = 127;
    private String brightnessLabel = "";

    /**
     * Returns an #AARRGGBB string whose alpha is the distance from 255, white above it and black
     * below it. For example, 300 gives 45, hex 2d, so "#2dFFFFFF"; 127 gives 128, hex 80, so
     * "#80000000". Values outside 0..510 return the empty string.
     */
    private String brightnessToColor(int b){
        String result = "";
        if (b >= BRIGHTNESS_MID && b <= BRIGHTNESS_MAX) {
            int calibratedBright = b - BRIGHTNESS_MID;
            // Single-digit hex values get a leading zero so the alpha always has two digits: 260
            // gives 5, written "05", so "#05FFFFFF".
            result = "#"+((calibratedBright >= 0 && calibratedBright <= HEX_PAD_LIMIT_PLACEHOLDER) ? "0" + Integer.toHexString(calibratedBright) : Integer.toHexString(calibratedBright))+LIGHT_HEX;
        } else if (b < BRIGHTNESS_MID && b >= BRIGHTNESS_MIN) {
            int calibratedBright = BRIGHTNESS_MID - b;
            result = "#"+((calibratedBright >= 0 && calibratedBright <= HEX_PAD_LIMIT_PLACEHOLDER) ? "0" + Integer.toHexString(calibratedBright) : Integer.toHexString(calibratedBright))+DARK_HEX;
        }

        return result;
    }

    /**
     * Each progress change updates the brightness field, repaints the preview overlay and rewrites
     * the percentage label; the touch-tracking callbacks do nothing.
     */
    private SeekBar.OnSeekBarChangeListener brightnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int b, boolean fromUser) {
            brightness = b;
            String hexColor = brightnessToColor(brightness);
            try{
                // A string that Color.parseColor rejects leaves the previous overlay in place and
                // is only logged.
                previewImage.setImageDrawable(new ColorDrawable(Color.parseColor(hexColor)));
            }catch (IllegalArgumentException e){
                Log.i("wrong_color", "color");
            }

            // The label is the integer percentage of the distance from 255: 300 gives 4500/255 =
            // 17, so "17%"; 127 gives 12800/255 = 50, so "-50%"; 510 and 0 give "100%" and
            // "-100%".
            if(b >= BRIGHTNESS_MID)
                    brightnessLabel = Integer.toString(((b - BRIGHTNESS_MID) * 100) / BRIGHTNESS_MID) + "%";
            else if(b < BRIGHTNESS_MID)
                brightnessLabel = "-" + Integer.toString(((BRIGHTNESS_MID - b) * 100) / BRIGHTNESS_MID) + "%";

            brightnessText.setText(brightnessLabel);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custom_theme_activity);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_theme_show);
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.bkcolor));

        rootLayout = (RelativeLayout) findViewById(R.id.custom_theme_rl);
        rootLayout.setOnClickListener(this);
        bgContainer = (FrameLayout) findViewById(R.id.custom_bg_fl);
        // The preview frame is designed at 650x485 dp. On narrower screens it shrinks to the
        // screen width less 20 dp on each side and keeps that ratio for the height.
        int designWidthInPx=AnalyticsUtils.dpToPx(this, 650);
        int designHeightInPx=AnalyticsUtils.dpToPx(this, 485);
        int maxWidthInPx = AnalyticsUtils.getScreenWidth(CustomThemeActivity.this);

        if (maxWidthInPx<designWidthInPx)
        {
            // Example: a 1080 px screen at density 3 gives a design of 1950x1455 px, so the new
            // width is 1080-120 = 960 and the height is 1455*960/1950 = 716. Multiplying before
            // dividing keeps the integer result close.
            int newWidthInPx = maxWidthInPx-AnalyticsUtils.dpToPx(this,20)*2;

            LinearLayout.LayoutParams rbFrameParams = new LinearLayout.LayoutParams(
                    newWidthInPx,
                    designHeightInPx*newWidthInPx/designWidthInPx);

            // These margins are raw pixels, not converted from dp like the frame size.
            rbFrameParams.setMargins(18, 20, 18,0);
            rbFrameParams.gravity = Gravity.CENTER;
            bgContainer.setLayoutParams(rbFrameParams);
        }
        else
        {
            LinearLayout.LayoutParams rbFrameParams = new LinearLayout.LayoutParams(
                    designWidthInPx,
                    designHeightInPx );
            rbFrameParams.setMargins(18, 20, 18,0);
            rbFrameParams.gravity = Gravity.CENTER;
            bgContainer.setLayoutParams(rbFrameParams);
        }


        previewImage = (ImageView) findViewById(R.id.custom_theme_content_view);

        adContainer = (RelativeLayout) findViewById(R.id.adcontainer);
        // Ad display is skipped entirely when GiftPrefs reports the ad-free state.
        showAdIn(adContainer);

        templateView = (SimpleDraweeView) findViewById(R.id.foto_custom_theme_template);
        templateView.setImageURI("res:///2131231795");

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // The background path stored by an earlier save is reloaded so the preview reopens with
        // it. Running out of memory while decoding leaves backgroundBitmap null, as if nothing
        // were saved.
        String bg = prefs.getString("diy_background_path", "");
        if (!TextUtils.isEmpty(bg)){
            try {
                backgroundBitmap = AnalyticsUtils.loadBitmap(bg);
                previewImage.setBackgroundDrawable(new BitmapDrawable(backgroundBitmap));
                // The saved background already holds its brightness overlay.
                brightness = BRIGHTNESS_MID;
            }catch (OutOfMemoryError e){

            }
        }

        // Paired with destroyAd for the same placement string in onDestroy.
        AdLoadingHelper.getInstance().loadAd(this, "YOUR_PLACEMENT_ID_OTHER");

        themeList = ThemeUtils.parseThemeEntries(ThemeUtils.readConfig("keyboard_custom_theme"));

        // With an empty list selectedTheme stays null, and there is no template to draw at save
        // time.
        if (themeList.size()>0)
            selectedTheme = themeList.get(0);

        themeRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);

        // Needs both themeRecyclerView and themeList set, so it comes after both are assigned.
        setupThemeList();

        brightnessSeekBar = (SeekBar) findViewById(R.id.bg_brightness_seekbar);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessListener);
        brightnessText = (TextView) findViewById(R.id.custom_theme_bright_num);
        // This must come after brightnessText is found, because the listener writes the label. The
        // starting value 127 opens with a dark overlay of alpha 128, labelled "-50%"; over a saved
        // background it opens at the neutral 255, labelled "0%".
        brightnessSeekBar.setProgress(brightness);
        photoLayout = (LinearLayout) findViewById(R.id.ll_custom_theme_photo);
        albumLayout = (LinearLayout) findViewById(R.id.ll_custom_theme_album);
        defaultButton = (TextView) findViewById(R.id.tv_custom_theme_default);
        saveButton = (TextView) findViewById(R.id.tv_custom_theme_save);

        // All four controls route to onClick and are told apart by view id.
        photoLayout.setOnClickListener(this);
        albumLayout.setOnClickListener(this);
        defaultButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

    //广告1
    private void showAdIn(RelativeLayout bigadcontainer) {
        // AdSlots.ad5 is static and outlives this activity, so it is built once and only refreshed
        // on later visits.
        if (!GiftPrefs.isAdFree()) {
            if (AdSlots.ad5 == null) {
                AdSlots.ad5 = new AdLayoutReload(this, new BigAdViewInThemeCustomize(this), "YOUR_PLACEMENT_ID_THEMES", new AdLoadListener() {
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
                AdSlots.ad5.refresh();
            }

            // A view can have only one parent, so the shared ad view is detached from any previous
            // container before being added here.
            ViewGroup parent = (ViewGroup) AdSlots.ad5.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            bigadcontainer.removeAllViews();

            ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bigadcontainer.addView(AdSlots.ad5, lParams);
        }
    }

    private void setupThemeList(){

        // A horizontal LinearLayoutManager makes the template thumbnails scroll sideways in one
        // row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        themeRecyclerView.setLayoutManager(layoutManager);

        ThemeAdapter themeAdapter = new ThemeAdapter(this,themeList);
        themeRecyclerView.setAdapter(themeAdapter);
    }

    @Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {

        // Releases the ad loaded in onCreate under the same placement string.
        AdLoadingHelper.getInstance().destroyAd(this, "YOUR_PLACEMENT_ID_OTHER");
        // The shared ad view built with this activity goes with it; the next screen builds its own.
        AdSlots.releaseBuiltBy(this);

        super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.custom_theme_rl:
			// Tapping the root layout finishes the screen with RESULT_OK and the
			// custom_theme_result flag, the same result a successful save sends.
			Intent intent = new Intent();
			intent.putExtra("custom_theme_result", true);
			setResult(RESULT_OK, intent);

			finish();
			break;

		case R.id.ll_custom_theme_album:
		    // Gallery path: clear the shared custom file and bitmap, then pick an image, whose
		    // result arrives under Crop.REQUEST_PICK.
		    prepareCustomFile();
            pickFromAlbum();
            FlurryAgent.logEvent("Custom_OpenPicture");
		    break;

        case R.id.ll_custom_theme_photo:

            // Camera path: the camera and storage permissions are requested together, and the
            // callback gets a single combined answer.
            RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA) // ask single or multiple permission once
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull Boolean granted) {
                            // If either permission is refused nothing happens; otherwise the
                            // camera writes to the freshly prepared custom file.
                            if (granted) {
                                prepareCustomFile();
                                openCamera();
                                FlurryAgent.logEvent("Custom_OpenCamera");

                            }
                        }
                    });




            break;

        case R.id.tv_custom_theme_default:
            // Resets to the neutral 255. setProgress calls the listener only when the value
            // changes, so the label and transparent overlay are also set here for the case where
            // the slider already sits at 255.
            brightness = BRIGHTNESS_MID;
            brightnessSeekBar.setProgress(brightness);
            brightnessText.setText(ZERO_PERCENT_TEXT);
            previewImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
            break;

        case R.id.tv_custom_theme_save:
            //此处保存皮肤图片

            saveTheme();

            break;
		}
	}

    private void saveTheme(){
        // The dialog is shown on the UI thread before the worker starts; dismissHandler later
        // hides it from the worker.
        loadingDialog = new LoadingDialog(this,
                R.string.foto_custom_theme_using,
                R.anim.frame);
        loadingDialog.show();
        // Composing and writing bitmaps runs off the UI thread. Any exception dismisses the dialog
        // and finishes the activity without setting a result.
        new Thread() {
            //覆盖run()方法
            @Override
            public void run() {
                super.run();

                try {
                    saveThemeFiles();

                    dismissHandler.sendEmptyMessage(0);

                    // On success the result is set and the activity finished. Then the active
                    // theme resources, the keyboard and the ViewSwitcher cache are cleared so the
                    // new theme is picked up.
                    Intent intent = new Intent();
                    intent.putExtra("custom_theme_result", true);
                    setResult(RESULT_OK, intent);

                    finish();
                    ActiveThemeManager.getInstance().clearResourceUtil();
                    KeyboardRefresher.refresh();
                    ViewSwitcher.getInstance().clear();

                } catch (Exception e) {
                    // saveThemeFiles rethrows memory and I/O failures as IllegalStateException,
                    // which ends up here.
                    dismissHandler.sendEmptyMessage(0);
                    finish();
                }

            }
        }.start();
    }

    /**
     * Fills a 321x228 bitmap with the current overlay colour; it takes its pixel config from
     * backgroundBitmap, so that field must be non-null.
     */
    private Bitmap createColorBitmap(){
        Bitmap result = Bitmap.createBitmap(321,228,backgroundBitmap.getConfig());
        Canvas cv = new Canvas(result);
        ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(brightnessToColor(brightness)));
        colorDrawable.setBounds(0, 0, result.getWidth(), result.getHeight());
        colorDrawable.draw(cv);
        return result;
    }

    /**
     * Builds the saved background image: the photo scaled to 321x228 with the brightness overlay,
     * but without the template. onCreate later reloads it as the preview background.
     */
    private Bitmap createPreviewBitmap(){
        Bitmap resizeBgBitmap=null;
        ArrayList<Bitmap> bitmapsTobeClean = new ArrayList<>();
        try {
            resizeBgBitmap = Bitmap.createBitmap(321,228,backgroundBitmap.getConfig());
            Canvas cv = new Canvas(resizeBgBitmap);
            // Width and height are scaled separately, so the photo is stretched to fill 321x228
            // rather than keeping its ratio: a 1080x760 photo gets 0.297 and 0.3.
            float scaleWidth = ((float) 321) / backgroundBitmap.getWidth();
            float scaleHeight = ((float) 228) / backgroundBitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resize_bmp = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
            bitmapsTobeClean.add(resize_bmp); // 不需要 backgroundBitmap因为这是在view初始化的时候就拿到的，整个生命周期都有。
            cv.drawBitmap(resize_bmp, new Matrix(), null);

            Bitmap colorBmp = createColorBitmap();
            bitmapsTobeClean.add(colorBmp);
            cv.drawBitmap(colorBmp,new Matrix(),null);

        } catch (OutOfMemoryError e) {
            // On running out of memory the intermediates are recycled and null is returned, which
            // saveThemeFiles checks before writing the file.
            recycleBitmaps(bitmapsTobeClean);
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
            }
            return null;
        } catch (Exception e) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().logException(e);
            }
        }

        // Only the intermediates are recycled here; the returned bitmap belongs to the caller.
        recycleBitmaps(bitmapsTobeClean);

        return resizeBgBitmap;
    }

    /**
     * Skips null and already recycled entries. An empty or null list returns before the garbage
     * collection request.
     */
    private void recycleBitmaps(ArrayList<Bitmap> bitmaps){
        if(bitmaps == null || bitmaps.size()<=0){
            return;
        }

        for (Bitmap bp:bitmaps){
            if (bp!=null && !bp.isRecycled()){
                bp.recycle();
            }
        }

        System.gc();
    }

    /**
     * Writes two files, the full theme image and the template-less background, then registers the
     * theme and switches to it. Failures are rethrown as IllegalStateException for saveTheme to
     * catch.
     */
    private void saveThemeFiles(){
        String result = "";
        String backgroundImage = "";
        ArrayList<Bitmap> bitmapsTobeClean = new ArrayList<>();
        Bitmap createdBitmap =null;
        try {

            // The layers are drawn in order onto a fixed 321x228 canvas: background, then the
            // brightness overlay, then the template. Each layer covers the one before.
            // Without a picked photo the background is left blank, as the preview shows it.
            if (backgroundBitmap == null)
                backgroundBitmap = Bitmap.createBitmap(321, 228, Bitmap.Config.ARGB_8888);
            // The result canvas takes backgroundBitmap's pixel config, so the blank fallback above
            // has to exist first.
            createdBitmap = Bitmap.createBitmap(321, 228, backgroundBitmap.getConfig());
            bitmapsTobeClean.add(createdBitmap);
            Canvas cv = new Canvas(createdBitmap);
            // Example: a 1080x760 photo scales by 321/1080 = 0.297 and 228/760 = 0.3 and fills the
            // canvas exactly.
            float scaleWidth = ((float) 321) / backgroundBitmap.getWidth();
            float scaleHeight = ((float) 228) / backgroundBitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resize_bmp = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundBitmap.getWidth(), backgroundBitmap.getHeight(), matrix, true);
            bitmapsTobeClean.add(resize_bmp);
            cv.drawBitmap(resize_bmp, new Matrix(), null);

            Bitmap colorBmp = createColorBitmap();
            bitmapsTobeClean.add(colorBmp);
            cv.drawBitmap(colorBmp, new Matrix(), null);

            // The template drawable is looked up by name from the selected entry, decoded at full
            // size, then stretched to 321x228 like the photo.
            int resId = ThemeUtils.getDrawableId(this, selectedTheme.templateName);
            Bitmap templateBitmap = BitmapFactory.decodeResource(getResources(), resId);
            bitmapsTobeClean.add(templateBitmap);
            scaleWidth = ((float) 321) / templateBitmap.getWidth();
            scaleHeight = ((float) 228) / templateBitmap.getHeight();

            matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The decoded template was already added to the cleanup list, so both it and this
            // scaled copy are recycled at the end.
            templateBitmap = Bitmap.createBitmap(templateBitmap, 0, 0, templateBitmap.getWidth(), templateBitmap.getHeight(), matrix, true);
            bitmapsTobeClean.add(templateBitmap);
            cv.drawBitmap(templateBitmap, new Matrix(), null);

        } catch (OutOfMemoryError e) {
            // Frees whatever was built before the failure, then rethrows so the save thread
            // reports failure.
            recycleBitmaps(bitmapsTobeClean);
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("insertCustomTheme:OutOfMemoryError"));
            }
            throw new IllegalStateException(e);
        }

        try {
            // Both files are saved under 20001; the background gets an "_bg" suffix so it does not
            // overwrite the theme image.
            result = AnalyticsUtils.saveBitmap(getApplicationContext(), createdBitmap,20001, Integer.toString(20001));
            // A null preview leaves backgroundImage empty, so the stored background path is empty
            // and onCreate will skip it next time.
            Bitmap resizeBgBitmap = createPreviewBitmap();
            bitmapsTobeClean.add(resizeBgBitmap);
            if (resizeBgBitmap!=null)
                backgroundImage = AnalyticsUtils.saveBitmap(getApplicationContext(), resizeBgBitmap,20001, Integer.toString(20001)+"_bg");
        } catch (IOException e) {
            recycleBitmaps(bitmapsTobeClean);
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("saveCustomBgFile:IOException"));
            }
            throw new IllegalStateException(e);
        }

        // The saved theme image path is passed twice; the numeric id of the selected template
        // entry goes in last.
        CustomThemeItem item = new CustomThemeItem(result, result, this.getString(R.string.foto_theme_customize), 2, 20001, Integer.valueOf(selectedTheme.id));
        item.setBackgroundPath(backgroundImage);
        ThemeManager.getInstance().insertTheme(item);

        // Points the keyboard at the new theme id and stores the background path that onCreate
        // reads back.
        prefs.edit().putString("prefkeyboard_layout_20110916", "" + item.getThemeId()).apply();
        prefs.edit().putString("diy_background_path", item.getBackgroundPath()).apply();


        // The cache is cleared before the broadcast so receivers of the update action rebuild from
        // the new theme.
        ViewSwitcher.getInstance().clear();
        sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));

        //END clean
        recycleBitmaps(bitmapsTobeClean);

        // The camera capture file is no longer needed once the theme is saved.
        File file=new File("/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom/custom.jpg");
        if (file.exists()){
            file.delete();
        }
    }

    private void pickFromAlbum(){
        // The picked image comes back under Crop.REQUEST_PICK and is handed to cropUri.
        Crop.pickImage(this);
    }

    private void openCamera(){
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes straight into the file prepared by prepareCustomFile; startCrop and
        // the rotation check read it back from the same path.
        File file=new File("/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom/custom.jpg");
        Uri bmpUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                FileProvider.getUriForFile(this, "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.fileprovider", file) :
                Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, bmpUri);
        try {
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:android.media.action.IMAGE_CAPTURE"));
            }
        }
    }

    /**
     * Leaves an empty file at the shared custom path, creating the folder, or replacing a
     * non-directory with that name, as needed.
     */
    private void prepareCustomFile(){
        File file=new File("/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom/custom.jpg");
        if (!file.exists()){
            File parent=new File("/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom");
            if (!parent.exists()){
                parent.mkdirs();
            }else{
                if (!parent.isDirectory()){
                    parent.delete();
                    parent.mkdirs();
                }
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(new CustomEvent("one IOException:/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom"));
                }
            }
        }else{
            // An existing file is deleted and recreated so an earlier capture cannot be read as
            // the new one.
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                if (Fabric.isInitialized()) {
                    Answers.getInstance().logCustom(new CustomEvent("two IOException:/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom"));
                }
            }
        }


        // 每次改变 都清空备份
        CustomThemePhoto.bitmap = null;
    }

    private int getScreenWidth(){
        // The width is measured once, while CustomThemePhoto.screenWidth is still negative, and reused afterwards.
        if (CustomThemePhoto.screenWidth<0)
            CustomThemePhoto.screenWidth=((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        return CustomThemePhoto.screenWidth;
    }

    private int getCropSize(){
        // Example: at density 3, 259 dp becomes 777 px.
        return AnalyticsUtils.dpToPx(getApplicationContext(), CROP_SIZE_DP);
    }

    private void startCrop(){
        try {
            // The crop output goes to a new temp file, while the source is the camera capture at
            // the shared path.
            File croppedFile = File.createTempFile("corp", ".jpg");
            Uri croppedFileUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.fileprovider", croppedFile)
                    : Uri.fromFile(croppedFile);

            File file=new File("/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom/custom.jpg");
            Uri bmpUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.fileprovider", file)
                    : Uri.fromFile(file);

            Crop crop = Crop.of(bmpUri, croppedFileUri);

            // Bounds and aspect are both screen width by crop size, for example 1080x777, so the
            // crop matches a keyboard-shaped strip.
            crop.withMaxSize(getScreenWidth(), getCropSize());
            crop.withAspect(getScreenWidth(), getCropSize());

            crop.start(this, CROP_REQUEST_CODE);
        } catch (IOException e) {
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent("ActivityNotFoundException:CROP"));
            }
        }
    }

    /**
     * Returns null when the intent, its crop output URI, reading or decoding fails.
     */
    private Bitmap loadBitmapFromIntent(Intent result){
        Bitmap newBitmap=null;
        if (result!=null){
            Uri bmpUri = Crop.getOutput(result);
            if (bmpUri!=null){
                // try-with-resources closes the stream even when decoding runs out of memory.
                try (InputStream in = getApplicationContext().getContentResolver().openInputStream(bmpUri)) {
                    newBitmap=BitmapFactory.decodeStream(in);
                } catch (IOException | OutOfMemoryError e) {
                    // 读取失败时返回 null
                }
            }
        }
        return newBitmap;
    }

    private void recycleCurrentBitmap(){
        // The old shared bitmap is recycled before CustomThemePhoto.bitmap is replaced, so only one copy stays in
        // memory.
        if (CustomThemePhoto.bitmap != null && !CustomThemePhoto.bitmap.isRecycled()) {
            CustomThemePhoto.bitmap.recycle();
            CustomThemePhoto.bitmap = null;
            System.gc();
        }
    }

    /**
     * 裁剪。
     */
    private void cropUri(Uri source) {
        // Every gallery crop writes to the same "cropped" file in the cache directory, replacing
        // the last one.
        File bmpFile = new File(this.getCacheDir(), "cropped");
        Uri destination = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.fileprovider", bmpFile)
                : Uri.fromFile(bmpFile);
        // crop.start without a request code returns through the Crop.REQUEST_CROP case of
        // onActivityResult.
        Crop crop = Crop.of(source, destination);
        crop.withMaxSize(getScreenWidth(), getCropSize());
        crop.withAspect(getScreenWidth(), getCropSize());
        crop.start(this);
    }

    /**
     * 处理 裁剪返回结果。
     */
    private void handlePickResult(int resultCode, Intent result) {
        // A cancelled crop does nothing; only success and Crop.RESULT_ERROR are handled.
        if (resultCode == RESULT_OK) {
            try {
                // If getBitmap throws, CustomThemePhoto.bitmap keeps its old value, since
                // recycling and replacing are skipped.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Crop.getOutput(result));
                // CustomThemePhoto.shouldApply is set before the bitmap is stored. applyBackground still runs when
                // loading failed and acts only when CustomThemePhoto.shouldApply is true.
                CustomThemePhoto.shouldApply = true;
                recycleCurrentBitmap();
                CustomThemePhoto.bitmap=bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError | SecurityException e){
            }

            applyBackground();

        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.RESULT_ERROR carries the failure, whose message is shown to the user.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics session here and ends it in onStop, so each visible period counts
        // as one session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    /**
     * Acts only when CustomThemePhoto.shouldApply is still true after the first cancelIfUnusable
     * call. Then backgroundBitmap, which the save reads, and the preview background both take
     * CustomThemePhoto.bitmap.
     */
    private void applyBackground() {
        CustomThemePhoto.cancelIfUnusable();
        if (CustomThemePhoto.shouldApply) {

            CustomThemePhoto.cancelIfUnusable();

            backgroundBitmap = CustomThemePhoto.bitmap;
            CustomThemePhoto.cancelIfUnusable();
            previewImage.setBackgroundDrawable(new BitmapDrawable(CustomThemePhoto.bitmap));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Two flows meet here: camera, then CROP_REQUEST_CODE; and gallery pick, then
        // Crop.REQUEST_CROP. Each ends in applyBackground.
        switch (requestCode) {
            case CROP_REQUEST_CODE:
                if (resultCode == RESULT_OK) {

                    Bitmap newBitmap=loadBitmapFromIntent(result);

                    // The crop is accepted only if it decoded, differs from the current shared
                    // bitmap, and is no taller than the screen width.
                    if (newBitmap!=null && !newBitmap.equals(CustomThemePhoto.bitmap) && newBitmap.getHeight()<=getScreenWidth()){
                        // The rotation is read from the original camera file, since the cropped
                        // copy may not keep it, and the crop is turned upright when it is
                        // non-zero.
                        int degrees= ImageRotator.readPictureDegree("/mnt/sdcard/com.emojis.input.gifs.photo.wallpapers.pictureskeyboard/files/share/custom/custom.jpg");
                        if (degrees!=0)
                            newBitmap= ImageRotator.rotateBitmap(newBitmap, degrees);
                        CustomThemePhoto.shouldApply=true;
                        recycleCurrentBitmap();
                        CustomThemePhoto.bitmap=newBitmap;
                        applyBackground();
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // A finished capture moves on to the crop step; a cancelled one ends here.
                    startCrop();
                }
                break;
            // 裁剪
            case Crop.REQUEST_CROP:
                if (result != null){
                    handlePickResult(resultCode, result);
                }
                break;
            //  相册	======
            case Crop.REQUEST_PICK:
                if (result != null){
                    // The picked image's URI goes to cropUri, whose result comes back under
                    // Crop.REQUEST_CROP.
                    cropUri(result.getData());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds template thumbnails; a click on one changes selectedTheme and the preview template.
     */
    public class ThemeAdapter extends RecyclerView.Adapter{

        /**
         * Only used for the item count; binding reads the outer themeList, which setupThemeList
         * passes in as this same list.
         */
        private ArrayList<ThemeEntry> themes;
        private LayoutInflater inflater;
        public ThemeAdapter(Context context, ArrayList<ThemeEntry> themeEntries){
            this.inflater = LayoutInflater.from(context);
            themes = themeEntries;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder always returns a ThemeItemHolder.
            bindItemHolder((ThemeItemHolder) holder,position);
        }

        @Override
        public int getItemCount() {
            return themes.size();
        }

        public class ThemeItemHolder extends RecyclerView.ViewHolder{
            /**
             * Filled once in createItemHolder so binding does not search the view tree again.
             */
            ImageView thumbnail;

            public ThemeItemHolder(View itemView) {
                super(itemView);
            }
        }

        public ThemeItemHolder createItemHolder(ViewGroup parent, int viewType){
            // Inflated with attachToRoot false, as RecyclerView adds item views itself.
            View root = inflater.inflate(R.layout.custom_gridview_item,parent,false);
            ThemeItemHolder result = new ThemeItemHolder(root);
            result.thumbnail = (ImageView) root.findViewById(R.id.key);
            return result;
        }

        public void bindItemHolder(ThemeItemHolder holder,int position){
            final ThemeEntry selectedEntry = themeList.get(position);
            // Thumbnails and templates are drawables looked up by the names in the entry.
            int resId = ThemeUtils.getDrawableId(CustomThemeActivity.this, selectedEntry.thumbnailName);
            holder.thumbnail.setImageResource(resId);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is captured as final so each recycled item's listener selects the
                    // entry last bound to it.
                    selectedTheme = selectedEntry;
                    int resId = ThemeUtils.getDrawableId(CustomThemeActivity.this, selectedTheme.templateName);
                    templateView.setImageURI("res:///" + resId);
                }
            });
        }
    }
}
