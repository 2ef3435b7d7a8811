/*
 * Shows a progress dialog whose content is a custom layout with a frame animation and a message,
 * both given as resource ids when it is built. onCreate fills the view fields first and then
 * starts the animation. If either step throws, including running out of memory while loading
 * frames, the dialog dismisses itself instead of failing.
 */
package com.brinedor.fotoime.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

public class LoadingDialog extends ProgressDialog {

    private Context context;
    private ImageView loadingImage;
    private AnimationDrawable animation;
    private TextView loadingText;
    private int messageResId;
    private int counter = 0;
    private int backgroundResId;

    public LoadingDialog(Context context, int messageResId, int animResId) {
        super(context);
        this.context = context;
        this.messageResId = messageResId;
        this.backgroundResId = animResId;
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        try {
            initViews();
            startAnimation();

        }catch (OutOfMemoryError oe){
            if (isShowing())
                try {
                    dismiss();
                }catch (java.lang.IllegalArgumentException e){
                    e.printStackTrace();
                }
        }catch (Exception e){
            if (isShowing())
                try {
                    dismiss();
                }catch (java.lang.IllegalArgumentException e2){
                    e2.printStackTrace();
                }
        }
    }

    private void startAnimation(){
        loadingImage.setBackgroundResource(backgroundResId);
        // The cast needs animResId to be an animation-list drawable; any other drawable throws
        // here, and onCreate then dismisses the dialog.
        animation = (AnimationDrawable) loadingImage.getBackground();
        // Starting is posted so it runs after the image view is attached; an AnimationDrawable
        // started earlier may not play.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
        loadingText.setText(messageResId);
    }

    private void initViews(){
        // Must run before startAnimation, which uses the two view fields set here.
        setContentView(R.layout.progress_dialog);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingImage = (ImageView) findViewById(R.id.loadingIv);        
    }
}
