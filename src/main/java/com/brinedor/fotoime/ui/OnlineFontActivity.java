/*
 * Shows a screen with a toolbar, a back button that finishes it, and a FontListFragment added in
 * onCreate to the id_content container. isKeyboardPanelShown guesses whether the soft keyboard is
 * up by comparing the root view's tallest seen bottom with the window's visible frame.
 */
package com.brinedor.fotoime.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

public class OnlineFontActivity extends AppCompatActivity {

    private FragmentTransaction fragmentTransaction;
    private Toolbar toolbar;
    private ImageView backButton;
    private View rootView;
    /**
     * The largest root bottom seen so far, which serves as the height with no keyboard.
     */
    private int maxBottom = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_font_activity);

        toolbar = (Toolbar) findViewById(R.id.online_font_toolbar);
        setSupportActionBar(toolbar);

        rootView = (LinearLayout) findViewById(R.id.root_view);

        backButton = (ImageView) findViewById(R.id.iv_foto_online_font_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fragmentTransaction = getSupportFragmentManager().beginTransaction();

        FontListFragment fontListFragment = new FontListFragment();

        // Tagged with the fragment's class name, so it can be found again by that name through the
        // fragment manager.
        fragmentTransaction.add(R.id.id_content, fontListFragment, FontListFragment.class.getName());
        fragmentTransaction.commit();
    }

    // 判断键盘是否弹出
    public boolean isKeyboardPanelShown() {
        // The reference grows only, so a shrink in height while the keyboard is open does not
        // lower it.
        int bottom = rootView.getBottom();
        if (maxBottom < bottom) {
            maxBottom = bottom;
        }

        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);

        float scale = rootView.getResources().getDisplayMetrics().density;
        int heightDelta = maxBottom - frame.bottom;

        // The threshold is 100 dp. For example, at density 3.0 the visible frame must end more
        // than 300 px above maxBottom.
        if (heightDelta > scale * 100.0f) { // IME is probably showing
            return true;
        } else { // assume all buttons are visible
            return false;
        }
    }
}
