/*
 * Shows a dialog for choosing the auto-correction threshold and saves the choice in the default
 * SharedPreferences under auto_correction_threshold. The activity is only a full-screen, untitled
 * host. onCreate loads the four labels and opens the dialog, updateSelection checks the button
 * that matches the stored value, and a change of selection saves the new value and finishes.
 * Choosing a different mode, cancel, touching outside and back all end in finish, and onDestroy
 * dismisses the dialog if it is still showing.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

public class CorrectionActivity extends Activity {
    private SharedPreferences preferences;
    /**
     * Button labels taken from positions 0 to 3; the array needs at least four entries, or
     * showDialog throws while setting the labels.
     */
    private String[] thresholdModes;
    /**
     * Null until updateSelection assigns it, yet the check listener dereferences it, so no check()
     * call may happen before that assignment.
     */
    private String currentMode;

    private RadioGroup radioGroup;
    private RadioButton radioButtonOne,radioButtonTwo,radioButtonThree,radioButtonFour;
    private TextView cancelView;
    private Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.correction_activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        thresholdModes = getResources().getStringArray(R.array.auto_correction_threshold_modes);

        showDialog();

    }

    /**
     * Maps the stored string onto one of four buttons; any value matching none of the four index
     * strings, including the default "0" when it equals none of them, falls back to button one.
     * The listener is already registered, so a check() that changes the group's selection runs it.
     * With an unmatched value, button one then differs from currentMode, so the off value is saved
     * and the activity finishes right away.
     */
    private void updateSelection(){
        String offPrompt = getString(R.string.auto_correction_threshold_mode_index_off);

        currentMode = preferences.getString("auto_correction_threshold", "0");

        if(currentMode.equals(offPrompt)){
            radioGroup.check(R.id.radio_button_one);
        }else if(currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_modest))){
            radioGroup.check(R.id.radio_button_two);
        }else if(currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_aggressive))){
            radioGroup.check(R.id.radio_button_three);
        }else if(currentMode.equals(getString(R.string.auto_correction_threshold_mode_index_very_aggressive))){
            radioGroup.check(R.id.radio_button_four);
        }else {
            radioGroup.check(R.id.radio_button_one);
        }

    }

    private void saveMode(String mode){
        // apply writes in the background, and the caller finishes the activity straight after.
        preferences.edit().putString("auto_correction_threshold",mode).apply();
    }
    private void showDialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.correction_activity_dialog,null);
        dialog.setContentView(view);
        // Ties the dialog's lifetime to the activity: any dismissal of the dialog finishes the
        // host.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case saves and finishes only when the picked mode differs from currentMode.
                // Finishing leads to onDestroy, which dismisses the dialog, and the dismiss
                // listener then calls finish again on an activity already finishing.
                switch (checkedId){
                    case R.id.radio_button_one:
                        if(!currentMode.equals(getString(
                                R.string.auto_correction_threshold_mode_index_off))){
                            saveMode(getString(
                                    R.string.auto_correction_threshold_mode_index_off));
                            finish();
                        }
                        break;
                    case R.id.radio_button_two:
                        if(!currentMode.equals(getString(
                                R.string.auto_correction_threshold_mode_index_modest))){
                            saveMode(getString(
                                    R.string.auto_correction_threshold_mode_index_modest));
                            finish();
                        }
                        break;
                    case R.id.radio_button_three:
                        if(!currentMode.equals(getString(
                                R.string.auto_correction_threshold_mode_index_aggressive))){
                            saveMode(getString(
                                    R.string.auto_correction_threshold_mode_index_aggressive));
                            finish();
                        }
                        break;
                    case R.id.radio_button_four:
                        if(!currentMode.equals(getString(
                                R.string.auto_correction_threshold_mode_index_very_aggressive))){
                            saveMode(getString(
                                    R.string.auto_correction_threshold_mode_index_very_aggressive));
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        TextView titleView = (TextView) view.findViewById(R.id.textview_title);

        titleView.setText(this.getResources().getString(R.string.auto_correction));

        radioButtonOne = (RadioButton) view.findViewById(R.id.radio_button_one);
        radioButtonTwo = (RadioButton) view.findViewById(R.id.radio_button_two);
        radioButtonThree = (RadioButton) view.findViewById(R.id.radio_button_three);
        radioButtonFour = (RadioButton) view.findViewById(R.id.radio_button_four);
        cancelView = (TextView) view.findViewById(R.id.cancel);

        // The labels come from array positions while the saved values come from the separate index
        // strings, so the mode each label lands on depends on the array's order.
        radioButtonOne.setText(thresholdModes[0]);
        radioButtonTwo.setText(thresholdModes[1]);
        radioButtonThree.setText(thresholdModes[2]);
        radioButtonFour.setText(thresholdModes[3]);

        // Runs last, once the buttons exist and the listener is in place.
        updateSelection();

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A touch outside the dialog dismisses it, and the dismiss listener then finishes the
        // activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Errors from dismissing during teardown are ignored so onDestroy always completes.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled, not auto-repeats. It dismisses the dialog and
        // finishes, then still passes the event to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {

            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // The default handling finishes the activity, then any dialog still showing is dismissed,
        // with errors ignored.
        super.onBackPressed();
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
