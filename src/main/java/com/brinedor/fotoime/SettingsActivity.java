/*
 * Lets the user view and change keyboard options. Most of them are stored in the default shared
 * preferences; the lock-screen option is stored in the app's private "com.brinedor.fotoime.pref"
 * file. onCreate binds the views and attaches one shared change listener to every checkbox, then
 * loadSettings copies the stored values into the boxes. The listener rewrites each box's label and
 * logs analytics for most of them. savePreferences writes all box states back on onPause and
 * onStop, and loadSettings runs again on onResume so values changed on other screens, such as the
 * correction mode, show up on return.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.settings.Settings;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.GiftPrefs;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class SettingsActivity extends Activity {

  private static final String TAG = SettingsActivity.class.getSimpleName();

  /**
   * Attribute key for the "open"/"close" value sent to both analytics backends by
   * logSettingChange.
   */
  private static String CHECK_OPTION_KEY = "check_option";
  private CheckBox keySoundCheckBox;
  private CheckBox keyVibrateCheckBox;
  private CheckBox gestureCheckBox;
  private CheckBox autoCapCheckBox;
  private CheckBox popupCheckBox;
  private CheckBox keyPredictionCheckBox;
  private CheckBox screenLockCheckBox;


  private TextView keySoundText;
  private TextView keyVibrateText;
  private TextView gestureText;
  private TextView popupText;
  private TextView keyPredictionText;
  private TextView autoCapText;
  private TextView screenLockText;
  /**
   * Labels for the auto-correction modes, indexed by the stored threshold string in
   * updateAutoCorrectionStatus.
   */
  private String[] correctionModes;

  private RelativeLayout titleLayout;

  private RelativeLayout gestureContainer;
  private TextView gestureLineText;

  private TextView autoCorrectionStatusText;
  private RelativeLayout autoCorrectionLayout;

  private SharedPreferences defaultPrefs;
  private SharedPreferences appPrefs;
  private CompoundButton.OnCheckedChangeListener checkedChangeListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before setContentView, while setFeatureInt below must run
    // after it to install the custom title bar.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    super.onCreate(savedInstanceState);
    FlurryAgent.logEvent("SettingsActivity");
    // The Answers event is only sent once Fabric has been initialized.
    if (Fabric.isInitialized()) {
      Answers.getInstance().logCustom(new CustomEvent("SettingsActivity"));
    }
    defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    setContentView(R.layout.foto_setting_activity);
    correctionModes = getResources().getStringArray(R.array.auto_correction_threshold_modes);
    appPrefs = getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.foto_mytitilebar);
    getWindow().setBackgroundDrawable(this.getResources().getDrawable(R.color.bkcolor));
    initViews();
    // loadSettings runs here and again in onResume, so the boxes are filled twice on first launch.
    loadSettings();
  }

  private void initViews() {
    keySoundCheckBox = (CheckBox) findViewById(R.id.keysound_cb);
    keyVibrateCheckBox = (CheckBox) findViewById(R.id.keyvibrate_cb);
    keyPredictionCheckBox = (CheckBox) findViewById(R.id.keyprediction_cb);

    keySoundText = (TextView) findViewById(R.id.keysound_tv);
    keyVibrateText = (TextView) findViewById(R.id.keyvibrate_tv);
    keyPredictionText = (TextView) findViewById(R.id.keyprediction_tv);

    screenLockCheckBox = (CheckBox) findViewById(R.id.set_screen_lock_checkbox);
    screenLockText = (TextView) findViewById(R.id.set_screen_lock);

    titleLayout = (RelativeLayout) findViewById(R.id.setting_title_rl);
    titleLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

    autoCapText = (TextView) findViewById(R.id.set_auto_cap);
    autoCapCheckBox = (CheckBox) findViewById(R.id.set_auto_cap_checkbox);

    popupText = (TextView) findViewById(R.id.pref_popup_on);
    popupCheckBox = (CheckBox) findViewById(R.id.pref_popup_on_checkbox);

    autoCorrectionStatusText = (TextView) findViewById(R.id.auto_correction_status);

    autoCorrectionLayout = (RelativeLayout) findViewById(R.id.auto_correction);
    autoCorrectionLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SettingsActivity.this, CorrectionActivity.class);
        // SINGLE_TOP reuses the correction screen if it is already at the top instead of stacking
        // a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        SettingsActivity.this.startActivity(intent);
      }
    });
    gestureText = (TextView) findViewById(R.id.gesture_tv);
    gestureCheckBox = (CheckBox) findViewById(R.id.gesture_fs);
    gestureContainer = (RelativeLayout) findViewById(R.id.gesture_container_rl);
    gestureLineText = (TextView) findViewById(R.id.gesture_line_tv);

    gestureCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    // One listener serves all checkboxes and branches on the view id. The listeners are attached
    // before loadSettings runs, so its setChecked calls fire this code whenever a stored value
    // differs from a box's current state; that updates the label and also logs an analytics event.
    checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()) {
        case R.id.keysound_cb:

          if (keySoundCheckBox.isChecked()) {
            keySoundText.setText(R.string.setting_activity_sst_open_text);
          } else {
            keySoundText.setText(R.string.setting_activity_sst_close_text);
          }

          logSettingChange("Setting_keyPress_sound", keySoundCheckBox.isChecked());
          break;
        case R.id.keyvibrate_cb:

          if (keyVibrateCheckBox.isChecked()) {
            keyVibrateText.setText(R.string.setting_activity_vst_open_text);
          } else {
            keyVibrateText.setText(R.string.setting_activity_vst_close_text);
          }
          logSettingChange("Setting_keyPress_vibrate", keyVibrateCheckBox.isChecked());
          break;
        case R.id.gesture_fs:
          if (gestureCheckBox.isChecked()) {
            gestureText.setText(R.string.setting_activity_sst_open_text);
          } else {
            gestureText.setText(R.string.setting_activity_sst_close_text);
          }
          logSettingChange("gesture", gestureCheckBox.isChecked());
          break;

        case R.id.keyprediction_cb:
          if (keyPredictionCheckBox.isChecked()) {
            keyPredictionText.setText(R.string.setting_activity_pst_open_text);
          } else {
            keyPredictionText.setText(R.string.setting_activity_pst_close_text);
          }
          logSettingChange("Setting_word_predication", keyPredictionCheckBox.isChecked());
          break;
        case R.id.set_screen_lock_checkbox:
          if (screenLockCheckBox.isChecked()) {
            // The label uses the open or close string, with the ads notice appended in parentheses
            // unless the user is ad-free; loadSettings builds the same text.
            String text = GiftPrefs.isAdFree() ? getString(R.string.setting_activity_pst_open_text) : getString(R.string.setting_activity_pst_open_text) + " (" + getString(R.string.foto_contains_ads) + ")";
            screenLockText.setText(text);
          } else {
            String text = GiftPrefs.isAdFree() ? getString(R.string.setting_activity_pst_close_text) : getString(R.string.setting_activity_pst_close_text) + " (" + getString(R.string.foto_contains_ads) + ")";
            screenLockText.setText(text);
          }
          // The lock-screen choice is written at once, not only when savePreferences runs.
          appPrefs.edit().putBoolean("is_show_locksceen", screenLockCheckBox.isChecked()).apply();
          logSettingChange("Setting_lockscreen", screenLockCheckBox.isChecked());
          break;
        // Auto-cap and popup only change their labels here and log no analytics; loadSettings does
        // not set these two labels directly.
        case R.id.set_auto_cap_checkbox:
          if (autoCapCheckBox.isChecked()) {
            autoCapText.setText(R.string.setting_activity_vst_open_text);
          } else {
            autoCapText.setText(R.string.setting_activity_vst_close_text);
          }
          break;
        case R.id.pref_popup_on_checkbox:
          if (popupCheckBox.isChecked()) {
            popupText.setText(R.string.setting_activity_pst_open_text);
          } else {
            popupText.setText(R.string.setting_activity_pst_close_text);
          }
          break;
        }
      }

    };



    keySoundCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    keyVibrateCheckBox.setOnCheckedChangeListener(checkedChangeListener);

    keyPredictionCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    screenLockCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    autoCapCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    popupCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    gestureCheckBox.setOnCheckedChangeListener(checkedChangeListener);

    findViewById(R.id.rl_rate).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // the rate screen is picked at random once, then the stored choice is reused
        boolean isFirst=false;
        if (GiftPrefs.hasRateVariant()) {
          isFirst= GiftPrefs.isRateVariantFirst();
        } else {
          // Math.random() is in [0, 1), so random is 0 to 99; the 50 even values set isFirst to
          // true.
          int random = (int) (Math.random() * 100);
          if (random % 2 == 0) {
            isFirst=true;
          }
          // Storing both the choice and the has-variant flag makes every later click take the
          // first branch and reuse the stored choice.
          GiftPrefs.setRateVariantFirst(isFirst);
          GiftPrefs.setHasRateVariant(true);
        }

        if (isFirst) {
          startActivity(new Intent(SettingsActivity.this, RateImeActivity.class));
        } else {
          startActivity(new Intent(SettingsActivity.this, RateImeActivity.class));
        }
      }
    });

  }

  @Override
  protected void onStart() {
    super.onStart();
    FlurryAgent.onStartSession(SettingsActivity.this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // onPause has already saved the same values by this point, so this write repeats them.
    savePreferences();
    FlurryAgent.onEndSession(SettingsActivity.this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    loadSettings();
  }



  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    savePreferences();
  }

  /**
   * Keyboard options go to the default preferences and the lock-screen flag goes to the app's own
   * file, matching where loadSettings reads them.
   */
  private void savePreferences() {
    SharedPreferences.Editor editor = defaultPrefs.edit();
    editor.putBoolean("sound_on", keySoundCheckBox.isChecked());
    editor.putBoolean("vibrate_on", keyVibrateCheckBox.isChecked());
    editor.putBoolean("auto_cap", autoCapCheckBox.isChecked());
    editor.putBoolean("popup_on", popupCheckBox.isChecked());
    editor.putBoolean("next_word_prediction", keyPredictionCheckBox.isChecked());
    editor.putBoolean("gesture_input", gestureCheckBox.isChecked());
    editor.apply();
    appPrefs.edit().putBoolean("is_show_locksceen", screenLockCheckBox.isChecked()).apply();// 是否在解锁界面显示
  }

  private void loadSettings() {
    Resources res = getResources();
    keySoundCheckBox.setChecked(Settings.readKeypressSoundEnabled(defaultPrefs, res));
    keyVibrateCheckBox.setChecked(Settings.readVibrationEnabled(defaultPrefs, res));
    // When the key is missing, the default comes from a boolean resource rather than a fixed
    // literal.
    keyPredictionCheckBox.setChecked(defaultPrefs.getBoolean("next_word_prediction", res.getBoolean(R.bool.config_default_next_word_prediction)));
    popupCheckBox.setChecked(defaultPrefs.getBoolean("popup_on", false));

    screenLockCheckBox.setChecked(appPrefs.getBoolean("is_show_locksceen", false));
    if (screenLockCheckBox.isChecked()) {
      String text = GiftPrefs.isAdFree() ? getString(R.string.setting_activity_pst_open_text) : getString(R.string.setting_activity_pst_open_text) + " (" + getString(R.string.foto_contains_ads) + ")";
      screenLockText.setText(text);
    } else {
      String text = GiftPrefs.isAdFree() ? getString(R.string.setting_activity_pst_close_text) : getString(R.string.setting_activity_pst_close_text) + " (" + getString(R.string.foto_contains_ads) + ")";
      screenLockText.setText(text);
    }

    autoCapCheckBox.setChecked(defaultPrefs.getBoolean("auto_cap", false));

    // The gesture row and its divider are hidden entirely when the build resource disables gesture
    // input.
    if (!res.getBoolean(R.bool.config_gesture_input_enabled_by_build_config)) {
      gestureContainer.setVisibility(View.GONE);
      gestureLineText.setVisibility(View.GONE);
    } else {
      gestureContainer.setVisibility(View.VISIBLE);
      gestureLineText.setVisibility(View.VISIBLE);
    }

    // The stored value is ANDed with the build flag, so a stored true still shows as off when the
    // build disables gestures. When the key is missing, the build flag is used.
    boolean gestureEnable = defaultPrefs.getBoolean("gesture_input", res.getBoolean(R.bool.config_gesture_input_enabled_by_build_config));
    gestureEnable = gestureEnable && res.getBoolean(R.bool.config_gesture_input_enabled_by_build_config);

    // The gesture label is set directly here, not only through the listener, so it is right even
    // when setChecked leaves the state unchanged.
    int textId = gestureEnable ? R.string.setting_activity_pst_open_text : R.string.setting_activity_pst_close_text;
    gestureText.setText(textId);
    gestureCheckBox.setChecked(gestureEnable);

    updateAutoCorrectionStatus();
  }

  private void updateAutoCorrectionStatus() {
    // A missing key counts as "0". Any value other than "0" to "3" keeps the first label; the "3"
    // case needs the array to hold at least four entries.
    String value = defaultPrefs.getString("auto_correction_threshold", "0");
    String statusText = correctionModes[0];

    if ("0".equals(value)) {
      statusText = correctionModes[0];
    } else if ("1".equals(value)) {
      statusText = correctionModes[1];
    } else if ("2".equals(value)) {
      statusText = correctionModes[2];
    } else if ("3".equals(value)) {
      statusText = correctionModes[3];
    }

    autoCorrectionStatusText.setText(statusText);
  }

  /**
   * Builds one Answers event and one Flurry parameter map carrying the same key and value, then
   * hands both to AnalyticsUtils.logEvent under the same event name.
   */
  private void logSettingChange(String eventName, boolean isChecked) {
    CustomEvent customEvent = new CustomEvent(eventName);
    HashMap<String, String> flurryParams = new HashMap<String, String>();
    if (isChecked) {
      flurryParams.put(CHECK_OPTION_KEY, "open");
      customEvent.putCustomAttribute(CHECK_OPTION_KEY, "open");
    } else {
      flurryParams.put(CHECK_OPTION_KEY, "close");
      customEvent.putCustomAttribute(CHECK_OPTION_KEY, "close");
    }
    AnalyticsUtils.logEvent(eventName, customEvent, flurryParams);
  }

}
