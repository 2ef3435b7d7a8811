/*
 * Shows a one-button notice dialog without a title bar and tells the caller when its button is
 * pressed.
 */
package com.brinedor.fotoime.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ConfirmDialog extends Dialog implements View.OnClickListener{

    private Context context;

    private Button button;

    /**
     * Optional; when null, pressing the button only dismisses the dialog.
     */
    private EmojiDialogCallback callback;

    public ConfirmDialog(Context ctx, EmojiDialogCallback callback) {
        super(ctx);
        context = ctx;
        this.callback = callback;
    }

    public interface EmojiDialogCallback {
        public void onConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Android requires window features to be requested before setContentView adds content, or
        // it throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the layout's own shape show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.foto_dialog_ime_notice);
        SimpleDraweeView img = (SimpleDraweeView) findViewById(R.id.sdv_top);
        img.setImageURI(Uri.parse("res://" + getContext().getPackageName() + "/2131234951"));
        button = (Button) findViewById(R.id.tv_got_it);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the callback runs, so the callback sees it already
        // closing.
        dismiss();
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
