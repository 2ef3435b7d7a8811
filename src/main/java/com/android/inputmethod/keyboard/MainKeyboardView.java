/*
 * A KeyboardView subclass that does its own drawing: for each key it picks a background by key
 * code, then draws either an icon or the label in the chosen font and colour. The constructor
 * resolves every drawable, colour and size once, preferring the active theme package and falling
 * back to the styled attributes, so a theme change only shows after the view is built again.
 * showNumberPreview and dismissNumberPreview store a preview rectangle and its text, and onDraw
 * paints that preview on top of the keys.
 */
package com.android.inputmethod.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.brinedor.fotoime.font.FontCache;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * The framework keyboard view, drawn with the keyboard's theme: key backgrounds and icons of an
 * installed theme package when one is active, else those of the style; the chosen font; and a
 * preview of a digit of the toolbar's digit row.
 */
public class MainKeyboardView extends KeyboardView {
    // Indexes of the theme package drawables (APKRescourceUtil).
    private static final int THEME_KEY_BACKGROUND = 0;
    private static final int THEME_FUNCTIONAL_KEY_BACKGROUND = 1;
    private static final int THEME_SPACE_KEY_BACKGROUND = 3;
    private static final int THEME_DELETE_ICON = 6;
    private static final int THEME_ENTER_ICON = 7;
    private static final int THEME_SHIFT_OFF_ICON = 8;
    private static final int THEME_SHIFT_ON_ICON = 9;

    /**
     * Resolved once in the constructor, and the same Drawable instances are reused for every key,
     * so their state and bounds are reset before each draw.
     */
    private final Drawable keyBackground;
    private final Drawable functionalKeyBackground;
    private final Drawable spaceKeyBackground;
    private final int keyTextSize;
    private final int labelTextSize;
    private final int keyTextColor;
    /**
     * One Paint is shared by every label and by the preview, so colour and size are set again
     * before each drawText because they differ between keys.
     */
    private final Paint paint = new Paint();

    /**
     * A null preview text means no preview is shown; the position and size fields are only read
     * while the text is non-null.
     */
    private String numberPreviewText;
    private int numberPreviewX, numberPreviewWidth, numberPreviewHeight;

    public MainKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Values that attrs does not give come from the MainKeyboardView style; opaque white, 40
        // px and 24 px are used only when neither gives one.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainKeyboardView, 0, R.style.MainKeyboardView);
        Drawable styledKeyBackground = a.getDrawable(R.styleable.MainKeyboardView_android_keyBackground);
        int styledKeyTextColor = a.getColor(R.styleable.MainKeyboardView_android_keyTextColor, 0xFFFFFFFF);
        keyTextSize = a.getDimensionPixelSize(R.styleable.MainKeyboardView_android_keyTextSize, 40);
        labelTextSize = a.getDimensionPixelSize(R.styleable.MainKeyboardView_android_labelTextSize, 24);
        // Every value is copied into a field or local above, because the TypedArray must not be
        // read after recycle.
        a.recycle();

        // A theme package overrides the style; a colour of 0 means the package has none.
        keyBackground = themeDrawableOr(THEME_KEY_BACKGROUND, styledKeyBackground);
        // Functional and space keys fall back to the already resolved letter-key background, not
        // the styled one, so a package that gives only a key background styles all three.
        functionalKeyBackground = themeDrawableOr(THEME_FUNCTIONAL_KEY_BACKGROUND, keyBackground);
        spaceKeyBackground = themeDrawableOr(THEME_SPACE_KEY_BACKGROUND, keyBackground);
        int themeKeyTextColor = ActiveThemeManager.getColorByName("keyTextColor");
        keyTextColor = themeKeyTextColor != 0 ? themeKeyTextColor : styledKeyTextColor;

        // When the cache gives a null typeface, bold default is used instead.
        Typeface typeface = FontCache.getInstance().getTypeface();
        paint.setTypeface(typeface != null ? typeface : Typeface.DEFAULT_BOLD);
        paint.setAntiAlias(true);
        // Centre alignment makes the x passed to drawText the horizontal middle of the key.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Looks up a theme-package drawable by index and returns the fallback whenever that lookup
     * gives null.
     */
    private static Drawable themeDrawableOr(int index, Drawable fallback) {
        Drawable drawable = ActiveThemeManager.getDrawable(index);
        return drawable != null ? drawable : fallback;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The view can be drawn before setKeyboard is called, and nothing is painted then.
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            // Key coordinates are relative to the keyboard, so the view's padding is added.
            int left = getPaddingLeft() + key.x;
            int top = getPaddingTop() + key.y;
            Drawable background = backgroundOf(key);
            // The key's current state (pressed, checked) is applied, so a state-list background
            // shows the press.
            background.setState(key.getCurrentDrawableState());
            background.setBounds(left, top, left + key.width, top + key.height);
            background.draw(canvas);

            Drawable icon = iconOf(key, keyboard.isShifted());
            if (icon != null) {
                // The icon is a square half the key's smaller side, centred in the key: a 100 by
                // 60 key gets a 30 px icon offset 35 right and 15 down.
                int size = Math.min(key.width, key.height) / 2;
                int iconLeft = left + (key.width - size) / 2;
                int iconTop = top + (key.height - size) / 2;
                icon.setBounds(iconLeft, iconTop, iconLeft + size, iconTop + size);
                icon.draw(canvas);
            } else if (key.label != null) {
                // Reached only for keys with a label; a key with neither an icon nor a label shows
                // just its background.
                String label = labelOf(key, keyboard.isShifted());
                paint.setColor(keyTextColor);
                // Labels longer than one character use the smaller label size.
                paint.setTextSize(label.length() > 1 ? labelTextSize : keyTextSize);
                // The baseline is chosen so the text sits about mid-key: a 60 px key with 40 px
                // text and a 10 px descent gets its baseline at top + 45.
                canvas.drawText(label, left + key.width / 2f,
                        top + (key.height + paint.getTextSize() - paint.descent()) / 2f, paint);
            }
        }
        // The preview is painted last so it covers the keys beneath it. It borrows the letter-key
        // background in the pressed state, and the next draw sets that state back for each key.
        if (numberPreviewText != null) {
            keyBackground.setState(PRESSED_STATE_SET);
            // The rectangle always starts at the view's top edge and reaches numberPreviewHeight
            // pixels down.
            keyBackground.setBounds(numberPreviewX, 0, numberPreviewX + numberPreviewWidth, numberPreviewHeight);
            keyBackground.draw(canvas);
            paint.setColor(keyTextColor);
            paint.setTextSize(keyTextSize);
            canvas.drawText(numberPreviewText, numberPreviewX + numberPreviewWidth / 2f,
                    (numberPreviewHeight + paint.getTextSize() - paint.descent()) / 2f, paint);
        }
    }

    /**
     * Chooses by the first key code: space gets its own background; negative codes (the
     * framework's shift, mode-change, delete and the like) and enter get the functional one; every
     * other key gets the letter one.
     */
    private Drawable backgroundOf(Keyboard.Key key) {
        int code = key.codes[0];
        if (code == ' ') {
            return spaceKeyBackground;
        }
        return code < 0 || code == '\n' ? functionalKeyBackground : keyBackground;
    }

    /** The theme package's icon for the delete, enter and shift keys; null draws the label. */
    private static Drawable iconOf(Keyboard.Key key, boolean shifted) {
        // Delete, enter and shift take the package's icon, which may be null and then leads to the
        // label, not key.icon; every other key keeps the icon from its XML layout.
        switch (key.codes[0]) {
            case Keyboard.KEYCODE_DELETE:
                return ActiveThemeManager.getDrawable(THEME_DELETE_ICON);
            case '\n':
                return ActiveThemeManager.getDrawable(THEME_ENTER_ICON);
            case Keyboard.KEYCODE_SHIFT:
                // The shift icon follows the keyboard's shifted flag, which LatinIME sets both for
                // a single shift and for caps lock.
                return ActiveThemeManager.getDrawable(shifted ? THEME_SHIFT_ON_ICON : THEME_SHIFT_OFF_ICON);
            default:
                return key.icon;
        }
    }

    /** Single letters show in capitals while the keyboard is shifted. */
    private static String labelOf(Keyboard.Key key, boolean shifted) {
        String label = key.label.toString();
        // Only a single lowercase character is upper-cased: "a" becomes "A", while longer labels
        // and symbols are drawn as written.
        if (shifted && label.length() == 1 && Character.isLowerCase(label.charAt(0))) {
            return label.toUpperCase();
        }
        return label;
    }

    /**
     * Shows a digit of the toolbar's digit row, pressed, at the top of the keys under it. x and
     * width are those of the digit in the toolbar, which spans the keyboard's width.
     */
    public void showNumberPreview(String text, int x, int y, int width, int height) {
        numberPreviewText = text;
        numberPreviewX = x;
        numberPreviewWidth = width;
        numberPreviewHeight = height;
        // Only the fields are stored here; the drawing happens in onDraw after this invalidate.
        invalidate();
    }

    public void dismissNumberPreview() {
        // Clearing the text is enough, since the stored position is not read until the next show.
        numberPreviewText = null;
        invalidate();
    }

    /**
     * Null when no preview is shown, which lets callers tell whether one is up.
     */
    public String getNumberPreviewText() {
        return numberPreviewText;
    }

    /**
     * Hover events always reach the keys: the framework view speaks the key under the finger
     * while touch exploration is on, and it shows no panel of its own that would need them.
     */
    public boolean isHoverAllowed() {
        return false;
    }
}
