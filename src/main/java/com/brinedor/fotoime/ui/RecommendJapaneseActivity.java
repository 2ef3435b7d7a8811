/*
 * Shows a promotional dialog as the activity's only visible content and ties the activity's life
 * to that dialog. Both buttons go through onClick, which may open a store page and then finishes
 * the activity. Dismissing the dialog by any means, including a tap outside it, also finishes.
 * onDestroy dismisses a dialog that is still showing, and a Flurry session runs from onStart to
 * onStop.
 */
package com.brinedor.fotoime.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.theme.ThemeUtils;

public class RecommendJapaneseActivity extends Activity implements View.OnClickListener {

    /**
     * Kept as a field so onDestroy can dismiss the dialog if it is still showing when the activity
     * goes away.
     */
    private Dialog dialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        View dataView = LayoutInflater.from(this).inflate(R.layout.foto_recommand_japanese, null);
        Button btnDownLoadNow = (Button)dataView.findViewById(R.id.foto_recommand_get_it_now);
        btnDownLoadNow.setOnClickListener(this);
        Button btnNotNow = (Button)dataView.findViewById(R.id.foto_recommand_not_now);
        btnNotNow.setOnClickListener(this);
        dialog = new Dialog(this, R.style.customDialog);
        dialog.setContentView(dataView);
        // A tap outside cancels the dialog, which dismisses it and so runs the listener below.
        dialog.setCanceledOnTouchOutside(true);
        // Closing the dialog closes the activity as well
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the store page for a fixed package, then closes the activity.
            case R.id.foto_recommand_get_it_now: {
                ThemeUtils.openMarketPage(this, "com.brinedor.japanese.keyboard");
                finish();
            }
                break;
            case R.id.foto_recommand_not_now:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // The dialog is dismissed here so it does not outlive its activity's window. Any
            // exception from this is swallowed so that destruction continues.
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            } 
        }catch(Exception e ){
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }
}
