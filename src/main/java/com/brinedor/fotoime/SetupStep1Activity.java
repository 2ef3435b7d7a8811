/*
 * Shows a dialog asking the user to enable the keyboard, with the input method's name formatted
 * into its title and message. Dismissing the dialog, by the enable button or a tap outside,
 * finishes the activity through the dismiss listener. onDestroy dismisses a dialog that is still
 * showing and then shows the title as a long toast. A Flurry session spans onStart to onStop.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;

public class SetupStep1Activity extends Activity {
	
	private Dialog wizardDialog;
	private String enableKeyboardTitle;
	private String setupWizardMessage;
	private String imeName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = getResources();
		imeName = res.getString(R.string.english_ime_name);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.foto_wizard_enable_keyboard_1, null);

		TextView titleTextView = (TextView) layout.findViewById(R.id.foto_wizard_title);
		TextView wizardText = (TextView) layout.findViewById(R.id.setup_wizard_dialog);
		
		enableKeyboardTitle = res.getString(R.string.enable_keyboard);
		// The resource string carries a format placeholder that receives the input method name;
		// the formatted title is kept in a field for the toast in onDestroy.
		enableKeyboardTitle = String.format(enableKeyboardTitle, imeName);
		
		setupWizardMessage = res.getString(R.string.setup_wizard_dialog);
		setupWizardMessage = String.format(setupWizardMessage, imeName);
		
		titleTextView.setText(enableKeyboardTitle);
		wizardText.setText(setupWizardMessage);

		wizardDialog = new Dialog(this, R.style.customDialog);
		wizardDialog.setContentView(layout);
		// A tap outside dismisses the dialog, which runs the dismiss listener and finishes the
		// activity.
		wizardDialog.setCanceledOnTouchOutside(true);
		wizardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
		
		TextView enableButton = (TextView) layout.findViewById(R.id.foto_wizard_enable_bt);
		enableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only dismisses; finishing is left to the dismiss listener, so every
				// way of closing the dialog ends the activity.
				wizardDialog.dismiss();
			}
		});
		
		// Any exception from show is caught and ignored, so onCreate still completes.
		try {
			wizardDialog.show();
		} catch (Exception e) {
		}
	}
	
	@Override
    protected void onStart() {
      super.onStart();
      FlurryAgent.onStartSession(SetupStep1Activity.this);
  }

  @Override
  protected void onStop() {
    FlurryAgent.onEndSession(SetupStep1Activity.this);
      super.onStop();
  }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isShowing check limits dismiss to a dialog that is still on screen.
		if (wizardDialog != null && wizardDialog.isShowing()) {
			wizardDialog.dismiss();
		}
		// The toast appears on every destroy, including after the enable button was pressed.
		Toast.makeText(this, enableKeyboardTitle, Toast.LENGTH_LONG).show();
	}
}
