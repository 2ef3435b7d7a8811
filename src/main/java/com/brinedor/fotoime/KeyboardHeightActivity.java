/*
 * Shows a four-option keyboard height dialog over an untitled full-screen activity. onCreate loads
 * the option labels. setupDialog then inflates the dialog, attaches the change listener, labels
 * the buttons and checks the one matching the stored height. Picking a different height saves it
 * through GiftPrefs, reloads the keyboard and opens PreviewKeyboardActivity; closing the dialog by
 * any route finishes the activity.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.utils.ActivityUtils;
import com.brinedor.fotoime.utils.GiftPrefs;

public class KeyboardHeightActivity extends Activity {

    private RadioButton radioOne;
    private RadioButton radioTwo;
    private RadioButton radioThree;
    private RadioButton radioFour;
    private TextView cancelText;
    private Dialog heightDialog;
    /**
     * Stored height read by restoreSelection; the change listener compares each pick against it.
     * It is not updated after a save because the activity finishes right away.
     */
    private String savedHeight;
    private RadioGroup radioGroup;
    /**
     * Labels for buttons one to four, in array order; fewer than four entries makes setupDialog
     * throw ArrayIndexOutOfBoundsException.
     */
    private String[] keyboardHeights;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.correction_activity);

        // Loaded before setupDialog, which reads entries 0 to 3.
        keyboardHeights = getResources().getStringArray(R.array.keyboard_heights_prompt);

        setupDialog();
    }


    private void restoreSelection() {
        // Assigned before any check call, because checking a button can run the listener attached
        // in setupDialog, and that listener reads savedHeight.
        savedHeight = GiftPrefs.getKeyboardHeight();

        // Button one holds the default height, two the max, three the mid and four the min. A
        // value matching none of these falls back to button one.
        if (savedHeight.equals(getString(R.string.keyboard_height_default_index))) {
            radioGroup.check(R.id.radio_button_one);
        } else if (savedHeight.equals(getString(R.string.keyboard_height_max_index))) {
            radioGroup.check(R.id.radio_button_two);
        } else if (savedHeight.equals(getString(R.string.keyboard_height_mid_index))) {
            radioGroup.check(R.id.radio_button_three);
        } else if (savedHeight.equals(getString(R.string.keyboard_height_min_index))) {
            radioGroup.check(R.id.radio_button_four);
        } else {
            radioGroup.check(R.id.radio_button_one);
        }
    }

    private void saveHeight(String height) {
        GiftPrefs.setKeyboardHeight(height);
    }

    private void setupDialog() {
        heightDialog = new Dialog(this);

        heightDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.correction_activity_dialog, null);

        heightDialog.setContentView(view);

        // Touching outside also dismisses the dialog, since setCanceledOnTouchOutside is true, so
        // every dismissal ends the activity.
        heightDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        radioGroup = (RadioGroup) (view.findViewById(R.id.radio_group));
        radioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each case saves and previews only when the picked string differs from
                        // savedHeight. Checking the current height therefore does nothing and the
                        // dialog stays open.
                        switch (checkedId) {
                            case R.id.radio_button_four:
                                if (!savedHeight.equals(getString(R.string.keyboard_height_min_index))) {
                                    saveHeight(getString(R.string.keyboard_height_min_index));
                                    openPreview();
                                }
                                break;
                            case R.id.radio_button_one:
                                if (!savedHeight.equals(getString(R.string.keyboard_height_default_index))) {
                                    saveHeight(getString(R.string.keyboard_height_default_index));
                                    openPreview();
                                }

                                break;
                            case R.id.radio_button_three:
                                if (!savedHeight.equals(getString(R.string.keyboard_height_mid_index))) {
                                    saveHeight(getString(R.string.keyboard_height_mid_index));
                                    openPreview();
                                }

                                break;
                            case R.id.radio_button_two:
                                if (!savedHeight.equals(getString(R.string.keyboard_height_max_index))) {
                                    saveHeight(getString(R.string.keyboard_height_max_index));
                                    openPreview();
                                }

                                break;
                        }
                    }
                }
        );

        TextView textViewTitle = (TextView) view.findViewById(R.id.textview_title);
        textViewTitle.setText( getResources().getString(R.string.keyboard_height_str));

        radioOne = (RadioButton) view.findViewById(R.id.radio_button_one);
        radioTwo = (RadioButton) view.findViewById(R.id.radio_button_two);
        radioThree = (RadioButton) view.findViewById(R.id.radio_button_three);
        radioFour = (RadioButton) view.findViewById(R.id.radio_button_four);
        cancelText = (TextView) view.findViewById(R.id.cancel);

        // Labels follow array order, so that order must match the button-to-height mapping used in
        // restoreSelection and the listener.
        radioOne.setText(keyboardHeights[0]);
        radioTwo.setText(keyboardHeights[1]);
        radioThree.setText(keyboardHeights[2]);
        radioFour.setText(keyboardHeights[3]);

        // Needs radioGroup and its listener, both set above.
        restoreSelection();

        // Cancel calls finish directly; onDestroy then dismisses the dialog if it is still
        // showing.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        heightDialog.setCanceledOnTouchOutside(true);
        heightDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Dismissing here keeps the dialog window from outliving the activity; errors thrown
            // during teardown are ignored.
            if (heightDialog != null && heightDialog.isShowing()) {
                heightDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial back event, not auto-repeats, dismisses and finishes; the event is
        // still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                if (heightDialog != null && heightDialog.isShowing()) {
                    heightDialog.dismiss();
                }
            } catch (Exception e) {
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity first; the dialog is dismissed afterwards if
        // it is still showing.
        super.onBackPressed();

        try {
            if (heightDialog != null && heightDialog.isShowing()) {
                heightDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The keyboard is reloaded before the preview starts. Finishing here keeps this screen out of
     * the back stack behind the preview.
     */
    private void openPreview(){
        ActivityUtils.reloadKeyboard(KeyboardHeightActivity.this);
        Intent intent = new Intent(KeyboardHeightActivity.this, PreviewKeyboardActivity.class);
        startActivity(intent);
        finish();
    }
}
