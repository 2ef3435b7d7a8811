/*
 * Hosts the whole input window: a keyboard frame whose height is fixed to the sum of its children,
 * a suggestion strip, a candidate list, and a container whose content the ViewSwitcher singleton
 * swaps among nine panel classes. switchPanel toggles visibility between the keyboard, that
 * container and the list, attaches a listener to the panel now shown, and falls back to panel 1
 * (the keyboard) when the expected class is not current. The listeners turn panel events into
 * edits through LatinIME's current input connection. Face, art and editor deletes share
 * pendingDeleteLength, so one backspace can remove a whole multi-character insert. Touches are
 * claimed on ACTION_DOWN in onInterceptTouchEvent by one of two TouchDelegates, and onTouchEvent
 * then forwards them to the suggestion strip in its own coordinates.
 */
package com.android.inputmethod.latin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.inputmethod.accessibility.KeyboardHoverManager;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.adapter.SuggestionAdapter;
import com.brinedor.fotoime.camera.PhotoView;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.ui.CandidatesContainer;
import com.brinedor.fotoime.ui.CandidatesVisibilityListener;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;
import com.brinedor.fotoime.ui.emoji.AdEmojiPuzzleView;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.ui.emoji.AdFaceEmojiView;
import com.brinedor.fotoime.ui.emoji.ArtEmojiView;
import com.brinedor.fotoime.ui.emoji.KeyboardEditorView;
import com.brinedor.fotoime.ui.gif.GifNewShowView;
import com.brinedor.fotoime.ui.gif.GifShowView;
import com.brinedor.fotoime.ui.picture.PictureShowView;
import com.brinedor.fotoime.ui.stickers.NewEmojiView;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.Logger;

import java.util.List;

public final class InputView extends FrameLayout {
    private final int backgroundResId = R.drawable.foto_skb_container_bg;
    public MainKeyboardView keyboardView;
    private StripTouchHandler stripTouchHandler;
    private KeyboardTouchHandler keyboardTouchHandler;
    /**
     * Delegate picked by onInterceptTouchEvent for the current gesture. It is null when neither
     * delegate claimed the ACTION_DOWN, and onTouchEvent then falls back to plain FrameLayout
     * handling.
     */
    private TouchDelegate<?, ?> activeTouchHandler;
    /**
     * Shared scratch rect that both touch methods refill with this view's global visible bounds,
     * so no Rect is allocated per event.
     */
    private final Rect globalVisibleRect = new Rect();
    /**
     * Length of the last string committed from the face or art panel. The next backspace from
     * those panels, or from the editor's deleteBackward, removes that many characters at once and
     * resets this to 0. Every other delete path sends a single DEL and leaves the value unchanged.
     */
    private int pendingDeleteLength = 0;
    /**
     * Resource id read from the styled attributes. applyThemeBackground uses it when the active
     * theme supplies no drawable.
     */
    private int backgroundResource;
    private ListView candidateListView;
    private RelativeLayout emojiViewContainer;
    private CandidatesContainer candidatesContainer;
    private LinearLayout mainKeyboardFrame;
    private LatinIME latinIME;
    private SwitchEmojisReceiver switchEmojisReceiver;
    private String logTag = "InputView-mee";
    private SuggestionStripView suggestionStripView;
    private SharedPreferences preferences;
    /**
     * candidatesBackgroundColor holds a resource id, which is why it is passed to
     * setBackgroundResource. suggestedColor is a resolved color value that is handed to every
     * SuggestionAdapter.
     */
    private int candidatesBackgroundColor = 0, suggestedColor = 0;
    /**
     * A resource id, not a color. The constructor resolves it only to build the fallback for
     * suggestedColor.
     */
    private final int labelColor;
    private CandidatesVisibilityListener settingIndexListener = null;

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.candidateViewStyle);
    }

    public InputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values resolve from the XML attrs first, then the defStyle theme attribute, then the
        // CandidatesContainer style. Each read supplies its own default id, and the TypedArray is
        // recycled once all three are taken.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CandidatesContainer, defStyle, R.style.CandidatesContainer);
        backgroundResource = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesKeyboardBackground, R.drawable.foto_transparent_bg);
        candidatesBackgroundColor = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesListBackground, R.color.candidates_list_background);
        labelColor = typedArray.getResourceId(R.styleable.CandidatesContainer_candidatesLabelColor, R.color.label_color);
        typedArray.recycle();
        int color = getResources().getColor(labelColor);
        int suggestColor = ActiveThemeManager.getColorByName("colorSuggested");
        Log.e(logTag, "InputView: " + color + "       " + getResources().getColor(R.color.white) + "      " + suggestColor);
        // A theme color of 0 means the theme defines none, so fall back to the label color
        suggestedColor = suggestColor == 0 ? color : suggestColor;

        // Loaded here because onFinishInflate runs after the constructor and reads the saved
        // background path from it.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Must be called before any panel listener fires. Every listener calls latinIME without a null
     * check, and switchPanel(7) passes it on to the settings panel.
     */
    public void setLatinIme(LatinIME latinIme) {
        latinIME = latinIme;
    }

    /**
     * Runs once the children are inflated, so every findViewById below can resolve. The two touch
     * handlers are built from the keyboard and strip found here, and they must exist before any
     * touch reaches onInterceptTouchEvent.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onFinishInflate() {
        suggestionStripView = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
        keyboardView = (MainKeyboardView) findViewById(R.id.keyboard_view);
        keyboardTouchHandler = new KeyboardTouchHandler(keyboardView, suggestionStripView);
        stripTouchHandler = new StripTouchHandler(keyboardView, suggestionStripView);
        candidateListView = (ListView) findViewById(R.id.listview_candidate);
        emojiViewContainer = (RelativeLayout) findViewById(R.id.emoji_view_container);
        candidatesContainer = (CandidatesContainer) findViewById(R.id.candidates_container_view);

        // The container is registered before any switchPanel call, because every panel case asks
        // ViewSwitcher to show a view inside it.
        ViewSwitcher.getInstance().setContainer(emojiViewContainer);
        candidateListView.setBackgroundResource(candidatesBackgroundColor);
        emojiViewContainer.setBackgroundResource(candidatesBackgroundColor);
        mainKeyboardFrame = (LinearLayout) findViewById(R.id.main_keyboard_frame);
        // This only installs a one-shot layout listener. The frame's height is fixed after the
        // first layout pass, when the children have real heights.
        resizeMainKeyboardFrame();
        // A non-empty saved path selects a user bitmap as the background. The default empty string
        // goes straight to the theme background.
        String str = preferences.getString("diy_background_path", "");
        if(!str.equals("")){
            try {
                Bitmap bitmap = AnalyticsUtils.loadBitmap(str);
                Drawable drawable = new BitmapDrawable(bitmap);
                mainKeyboardFrame.setBackgroundDrawable(drawable);
            } catch (OutOfMemoryError e) {
                // Decoding the user bitmap ran out of memory, so the theme background is tried
                // next. If that also runs out, the bundled container drawable is used.
                try {
                    applyThemeBackground();
                } catch (OutOfMemoryError e2) {
                    mainKeyboardFrame.setBackgroundResource(R.drawable.foto_skb_container_bg);
                }
            }
        }else {
            try {
                applyThemeBackground();
            } catch (OutOfMemoryError e) {
                mainKeyboardFrame.setBackgroundResource(R.drawable.foto_skb_container_bg);
            }
        }
    }
    /**
     * Pins the frame's height to the sum of its children's laid-out heights and sets its width to
     * MATCH_PARENT. The work happens in a global layout callback because heights are 0 before the
     * first layout.
     */
    private void resizeMainKeyboardFrame() {
        ViewTreeObserver vto = mainKeyboardFrame.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs once. The setLayoutParams call
                // below starts another layout pass, which would otherwise call it again.
                mainKeyboardFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int childCount = mainKeyboardFrame.getChildCount();
                int totalHeight = 0;
                for (int i = 0; i < childCount; i++) {
                    View childAt = mainKeyboardFrame.getChildAt(i);
                    int height = childAt.getHeight();
                    Logger.log(logTag, "height" + i + ": " + height);
                    totalHeight += height;
                }
                Logger.log(logTag, "totalHeight: " + totalHeight);
                ViewGroup.LayoutParams layoutParams = mainKeyboardFrame.getLayoutParams();
                layoutParams.width = LayoutParams.MATCH_PARENT;
                // Example: children measured at 48 and 260 pixels give a fixed frame height of
                // 308.
                layoutParams.height = totalHeight;
                mainKeyboardFrame.setLayoutParams(layoutParams);
            }
        });
    }
    /**
     * Uses the theme's drawable when ActiveThemeManager returns one for index 10. On null it uses
     * the styled backgroundResource, so the frame always ends up with some background.
     */
    private void applyThemeBackground() {
        Drawable drawable = ActiveThemeManager.getDrawable(10);
        if (drawable != null) {
            mainKeyboardFrame.setBackgroundDrawable(drawable);
        } else {
            mainKeyboardFrame.setBackgroundResource(backgroundResource);
        }
    }

    /**
     * Passes the flag straight to setFunContainerVisible; the parameter name does not change its
     * meaning.
     */
    public void setCandidatesEnabled(boolean suppressed) {
        candidatesContainer.setFunContainerVisible(suppressed);
    }

    /**
     * Any exception thrown by showNumberPanel is caught and its stack trace printed, so callers
     * never see a failure.
     */
    public void clearCandidates() {
        try {
            candidatesContainer.showNumberPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored listener is handed to SettingIndexView only when switchPanel(7) runs. Setting a
     * new one while the settings panel is already showing has no effect until that case runs
     * again.
     */
    public void setmSettingIndexListener(CandidatesVisibilityListener listener) {
        settingIndexListener = listener;
    }
    public CandidatesVisibilityListener getmSettingIndexListener() {
        return settingIndexListener;
    }

    public void setCandidatesSuppressed(boolean suppressed) {
        candidatesContainer.setFaceModeVisible(suppressed);
    }

    /**
     * Makes the panel container exactly as tall as the keyboard, so swapping panels keeps the
     * input window the same size. Every switchPanel case calls this before hiding the keyboard, so
     * the height read is the keyboard's laid-out height.
     */
    private void adjustEmojiContainerHeight() {
        int keyboardHeight = this.keyboardView.getHeight();
        ViewGroup.LayoutParams layoutParams = this.emojiViewContainer.getLayoutParams();
        layoutParams.height = keyboardHeight;
        this.emojiViewContainer.requestLayout();
    }

    public void dismissCandidates() {
        candidatesContainer.showEmojiMode();
    }
    /**
     * viewType 1 shows the keyboard. Values 2 to 10 each show one panel class in the container and
     * wire its listener. Any other value only resets the toolbar icons. Toolbar icons are reset
     * first on every call.
     */
    public void switchPanel(int viewType) {
        candidatesContainer.resetToolbarIcons();
        switch (viewType) {
            case 1:
                // Even when returning to the keyboard, the container height is refreshed, so the
                // next panel opened starts at the right size.
                adjustEmojiContainerHeight();
                emojiViewContainer.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                break;
            case 2:
                // Only this case switches the candidates container into emoji mode before the
                // panel is shown.
                candidatesContainer.showEmojiMode();
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                // After showView, the current view is read back and type-checked. A null or
                // mismatched view falls back to case 1, which does not recurse, so the fallback
                // nests at most one level deep.
                ViewSwitcher.getInstance().showView(AdEmojiView.class);
                View stickerView = ViewSwitcher.getInstance().getCurrentView();
                if (stickerView == null || !(stickerView instanceof AdEmojiView)) {
                    switchPanel(1);
                } else {
                    AdEmojiView simpleEmojiView = (AdEmojiView) stickerView;
                    // The listener is attached on every showing, and the panel is reset to emoji
                    // page 1 each time.
                    simpleEmojiView.setEventListener(adEmojiListener);
                    simpleEmojiView.setCurrentEmojiPage(1);
                }
                break;
            case 3:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(AdFaceEmojiView.class);
                View faceEmojiView = ViewSwitcher.getInstance().getCurrentView();
                if (faceEmojiView == null || !(faceEmojiView instanceof AdFaceEmojiView)) {
                    switchPanel(1);
                } else {
                    AdFaceEmojiView adFaceEmojiView = (AdFaceEmojiView) faceEmojiView;
                    adFaceEmojiView.setEventListener(faceEmojiListener);
                    adFaceEmojiView.setCurrentEmojiPage(1);
                }
                break;

            case 4:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(GifShowView.class);
                View gifEmojiView = ViewSwitcher.getInstance().getCurrentView();
                if (gifEmojiView == null || !(gifEmojiView instanceof GifShowView)) {
                    switchPanel(1);
                } else {
                    ((GifShowView) gifEmojiView).setmListener(gifShowListener);
                }
                break;
            case 5:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(NewEmojiView.class);
                View newGifEmojiView = ViewSwitcher.getInstance().getCurrentView();
                if(newGifEmojiView != null && newGifEmojiView instanceof NewEmojiView){
                    ((NewEmojiView) newGifEmojiView).setEventListener(newEmojiListener);
                }else{
                    switchPanel(1);
                }
                break;
            case 6:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(ArtEmojiView.class);
                View artEmojiView = ViewSwitcher.getInstance().getCurrentView();
                if (artEmojiView == null || !(artEmojiView instanceof ArtEmojiView)) {
                    switchPanel(1);
                } else {
                    // This case registers the listener through a static setter on ArtEmojiView
                    // rather than on the instance that was just checked.
                    ArtEmojiView.setmEventListener(artEmojiListener);
                }
                break;
            case 7:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(SettingIndexView.class);
                View settingIndexView = ViewSwitcher.getInstance().getCurrentView();
                if (settingIndexView == null || !(settingIndexView instanceof SettingIndexView)) {
                    switchPanel(1);
                } else {
                    SettingIndexView settingIndexPanel = (SettingIndexView) settingIndexView;
                    settingIndexPanel.setEventListener(settingIndexViewListener);
                    // The settings panel receives its event listener, the visibility listener
                    // stored by setmSettingIndexListener, and the LatinIME reference. Any of these
                    // may be null if the matching setter was never called.
                    settingIndexPanel.setmSettingIndexListener(settingIndexListener);
                    settingIndexPanel.setLatinIME(latinIME);
                }
                break;
            case 8:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(AdEmojiPuzzleView.class);
                View adEmojiView = ViewSwitcher.getInstance().getCurrentView();
                if (adEmojiView == null || !(adEmojiView instanceof AdEmojiPuzzleView)) {
                    switchPanel(1);
                } else {
                    AdEmojiPuzzleView adEmojiPuzzleView = (AdEmojiPuzzleView) adEmojiView;
                    adEmojiPuzzleView.setEventListener(puzzleListener);
                    adEmojiPuzzleView.setCurrentEmojiPage(1);
                }
                break;
            case 9:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(PhotoView.class);
                View photoView = ViewSwitcher.getInstance().getCurrentView();
                if (photoView == null || !(photoView instanceof  PhotoView)) {
                    switchPanel(1);
                } else {
                    PhotoView pv = (PhotoView) photoView;
                    pv.setEventListener(photoViewListener);
                }
                break;
            case 10:
                adjustEmojiContainerHeight();
                keyboardView.setVisibility(View.GONE);
                candidateListView.setVisibility(View.GONE);
                emojiViewContainer.setVisibility(View.VISIBLE);
                ViewSwitcher.getInstance().showView(KeyboardEditorView.class);
                View keybordEditorView = ViewSwitcher.getInstance().getCurrentView();
                if (keybordEditorView == null || !(keybordEditorView instanceof  KeyboardEditorView)) {
                    switchPanel(1);
                } else {
                    // Kept in a field because the editor listener reads clipboard and history text
                    // from this view later.
                    keyboardEditorView = (KeyboardEditorView) keybordEditorView;
                    keyboardEditorView.setEventListener(keyboardEditorListener);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Set only when case 10 has shown the editor panel. The editor listener dereferences it for
     * paste, copy, cut and isEditing.
     */
    private KeyboardEditorView keyboardEditorView;

    /**
     * Replaces the keyboard with a full list of the given suggestions, at the same height as the
     * keyboard. A new adapter is built on every call, using suggestedColor for the items.
     */
    public void showSuggestions(List<String> suggestions) {
        keyboardView.setVisibility(View.GONE);
        emojiViewContainer.setVisibility(View.GONE);
        candidateListView.setVisibility(View.VISIBLE);
        // While the list is showing, this listener consumes every touch on the candidates
        // container. showKeyboard swaps in one that returns false.
        candidatesContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ViewGroup.LayoutParams layoutParams = candidateListView.getLayoutParams();
        // The list takes the keyboard's current height, which is read before any new layout, so
        // the window does not change size.
        layoutParams.height = keyboardView.getHeight();
        candidateListView.setLayoutParams(layoutParams);
        candidateListView.setDivider(getResources().getDrawable(R.drawable.suggestions_strip_divider_holo));
        candidateListView.setDividerHeight(2);
        SuggestionAdapter suggestionAdapter = new SuggestionAdapter(suggestions, this, suggestedColor);
        candidateListView.setAdapter(suggestionAdapter);
    }

    public void resetCandidates() {
        candidatesContainer.showFunContainer();
    }
    public void refreshCandidates() {
        candidatesContainer.hideFunContainer();
    }

    /**
     * Sets the strip's mode from the count, restores the keyboard, and hides the list and panel
     * container. The touch listener that showSuggestions put on the candidates container is left
     * in place.
     */
    public void showSuggestionStrip(int suggestionsCount) {
        suggestionStripView.setSuggestionMode(suggestionsCount);
        candidateListView.setVisibility(View.GONE);
        emojiViewContainer.setVisibility(View.GONE);
        keyboardView.setVisibility(View.VISIBLE);
        candidatesContainer.restoreSuggestions();
    }

    /**
     * Restores the keyboard and makes the candidates container stop consuming touches, which
     * undoes the listener set by showSuggestions.
     */
    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        emojiViewContainer.setVisibility(View.GONE);
        candidateListView.setVisibility(View.GONE);
        candidatesContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Commits single emoji given as hex code points. Backspace sends a DEL key press through the
     * current connection, and switching back shows the keyboard.
     */
    private AdEmojiView.AdEmojiListener adEmojiListener = new AdEmojiView.AdEmojiListener() {
        @Override
        public void onDelete() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                // A DEL key press is sent as a down event followed by an up event, so the editor
                // sees a complete key press. Nothing is sent when there is no current connection.
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }

        @Override
        public void onEmojiSelected(String code) {
            // The code is read as hex, and Character.toChars expands code points above 0xFFFF into
            // a surrogate pair. For example, "1F600" becomes 0x1F600 and then a two-char string. A
            // non-hex code makes Integer.decode throw NumberFormatException.
            int codeInt = Integer.decode("0x" + code);
            String str = String.valueOf(Character.toChars(codeInt));
            latinIME.commitEmoji(str);
        }

        @Override
        public void onKeyboardSwitch() {
            switchPanel(1);
        }


    };

    /**
     * Commits emoji sequences built from several code points. A DEL key press handles backspace,
     * and switching back shows the keyboard.
     */
    private AdEmojiPuzzleView.EmojiListener puzzleListener = new AdEmojiPuzzleView.EmojiListener() {
        @Override
        public void onDelete() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }

        @Override
        public void onEmojiSelected(String emoji) {
            // Sequences come as hex code points separated by '*'
            if (emoji.contains("*")) {
                // Example: "1F600*1F601" splits into two hex codes, each decoded to a surrogate
                // pair, and the four chars are committed in one call.
                String[] split = emoji.split("\\*");
                StringBuilder stringBuffer = new StringBuilder();
                for (int i = 0; i < split.length; i++) {
                    String codeStr = split[i];
                    int codeInt = Integer.decode("0x" + codeStr);
                    stringBuffer.append(String.valueOf(Character.toChars(codeInt)));
                }
                latinIME.commitEmoji(stringBuffer.toString());
            } else {
                // Strings without '*' are committed exactly as received, with no hex decoding,
                // unlike adEmojiListener.
                latinIME.commitEmoji(emoji);
            }

        }

        @Override
        public void onKeyboardSwitch() {
            switchPanel(1);
        }

    };

    /**
     * Commits whole face strings and remembers their length, so the next backspace can remove the
     * entire face instead of one character.
     */
    private AdFaceEmojiView.FaceEmojiListener faceEmojiListener = new AdFaceEmojiView.FaceEmojiListener() {
        @Override
        public void onBackspace() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                // After a face has just been committed, this removes exactly that many chars
                // before the cursor and clears the count. Later backspaces fall back to single DEL
                // key presses.
                if (pendingDeleteLength > 0) {
                    ic.deleteSurroundingText(pendingDeleteLength, 0);
                    pendingDeleteLength = 0;
                } else {
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        }

        @Override
        public void onEmojiSelected(String emoji) {
            // Example: a 7-char face sets pendingDeleteLength to 7, and the next onBackspace calls
            // deleteSurroundingText(7, 0).
            pendingDeleteLength = emoji.length();
            latinIME.commitText(emoji);
        }

        @Override
        public void onBackToKeyboard() {
            switchPanel(1);
        }
    };
    private GifShowView.GifShowListener gifShowListener = new GifShowView.GifShowListener() {
        @Override
        public void onGifSelected(String picUrl) {
            // The selected URL is committed followed by a single space.
            latinIME.commitText(picUrl + " ");
        }

        @Override
        public void onBackToKeyboard() {
            switchPanel(1);
        }

        @Override
        public void onBackspace() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };
    private GifNewShowView.GifNewShowListener gifNewShowListener = new GifNewShowView.GifNewShowListener() {
        @Override
        public void onGifSelected(String picUrl) {
            latinIME.commitText(picUrl + " ");
        }

        @Override
        public void onBackToKeyboard() {
            switchPanel(1);
        }

        @Override
        public void onBackspace() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    private NewEmojiView.NewEmojiListener newEmojiListener = new NewEmojiView.NewEmojiListener() {
        @Override
        public void onEmojiSelected(String path) {
            // The selected path is committed followed by a single space, in the same way as GIF
            // URLs.
            latinIME.commitText(path + " ");
        }

        @Override
        public void onBackToKeyboard() {
            switchPanel(1);
        }

        @Override
        public void onBackspace() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    private PictureShowView.PictureShowListener pictureShowListener = new PictureShowView.PictureShowListener() {
        @Override
        public void onPictureSelected(String picUrl) {
            latinIME.commitText(picUrl);
        }

        @Override
        public void onBackToKeyboard() {
            switchPanel(1);
        }

        @Override
        public void onBackspace() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }
    };

    /**
     * Behaves like faceEmojiListener: it records the committed length so one backspace removes the
     * whole art string.
     */
    private ArtEmojiView.ArtEmojiListener artEmojiListener = new ArtEmojiView.ArtEmojiListener() {
        @Override
        public void onEmojiSelected(String emoji) {
            pendingDeleteLength = emoji.length();
            latinIME.commitText(emoji);
        }

        @Override
        public void onBackToKeyboard() {
            switchPanel(1);
        }

        @Override
        public void onBackspace() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                if (pendingDeleteLength > 0) {
                    ic.deleteSurroundingText(pendingDeleteLength, 0);
                    pendingDeleteLength = 0;
                } else {
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
            }
        }
    };

    /**
     * Handles backspace and return-to-keyboard clicks from the settings panel using the same DEL
     * key press as the other panels.
     */
    private SettingIndexView.SettingIndexListener settingIndexViewListener = new SettingIndexView.SettingIndexListener() {
        @Override
        public void onBackSpaceClick() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        }

        @Override
        public void onBackKeyboardClick() {
            switchPanel(1);
        }
    };

    /**
     * Sets the height of the band at the top of the keyboard whose touches KeyboardTouchHandler
     * redirects to the strip. With the default of 0 that handler never accepts a touch, because
     * tryBegin already requires y to be at or below the keyboard's top.
     */
    public void setKeyboardTopPadding(final int padding) {
        keyboardTouchHandler.setTopPadding(padding);
    }

    private PhotoView.EventListener photoViewListener = new PhotoView.EventListener() {
        @Override
        public void onBackClicked() {
            switchPanel(1);
        }
    };

    /**
     * Drives the editor panel. Direction repeats either move the cursor with DPAD keys or, in
     * select mode, grow and shrink the selection end. It also provides clipboard copy, cut and
     * paste, select-all, and deletes that honor pendingDeleteLength.
     */
    private KeyboardEditorView.EditorListener keyboardEditorListener = new KeyboardEditorView.EditorListener() {
        // Toggled only through setSelectMode; it decides whether direction repeats move the cursor
        // or change the selection.
        private boolean selecting = false;

        @Override
        public void onBottomRepeat() {
            if (selecting) {
                InputConnection ic = latinIME.getCurrentInputConnection();
                if (ic != null) {
                    // In select mode the selection end moves forward 34 characters and the start
                    // stays where it is.
                    ic.setSelection(latinIME.getSelectionStart(), latinIME.getSelectionEnd() + 34);
                }
            } else {
                latinIME.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
            }
        }

        @Override
        public void onTopRepeat() {
            if (selecting) {
                InputConnection ic = latinIME.getCurrentInputConnection();
                if (ic != null) {
                    int selStart = latinIME.getSelectionStart();
                    int selEnd = latinIME.getSelectionEnd();
                    // The selection end moves back 34 characters, clamped at 0. Example: an end of
                    // 20 becomes 0, and an end of 50 becomes 16.
                    if (selEnd < 34) selEnd = 0;
                    else selEnd -= 34;
                    ic.setSelection(selStart, selEnd);
                }
            } else {
                latinIME.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
            }
        }

        @Override
        public void onRightRepeat() {
            if (selecting) {
                InputConnection ic = latinIME.getCurrentInputConnection();
                if (ic != null) {
                    int selStart = latinIME.getSelectionStart();
                    int selEnd = latinIME.getSelectionEnd();
                    // The selection end grows by one character to the right.
                    ic.setSelection(selStart, selEnd + 1);
                }
            } else {
                latinIME.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }

        @Override
        public void onLeftRepeat() {
            if (selecting) {
                InputConnection ic = latinIME.getCurrentInputConnection();
                if (ic != null) {
                    int selEnd = latinIME.getSelectionEnd();
                    int selStart = latinIME.getSelectionStart();
                    // The selection end moves back one character and never goes below 0.
                    if (selEnd < 1) selEnd = 0;
                    else selEnd -= 1;
                    ic.setSelection(selStart, selEnd);
                }
            } else {
                latinIME.sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
            }
        }

        @Override
        public void onKeyboardSwitch() {
            switchPanel(1);
        }

        @Override
        public void onCopyRequested() {
            deleteBackward();
        }

        // Removes the length of the last face or art insert when pendingDeleteLength is set and
        // resets it. Otherwise it sends one DEL key press. Nothing happens without a current
        // connection.
        private void deleteBackward() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                if (pendingDeleteLength > 0) {
                    ic.deleteSurroundingText(pendingDeleteLength, 0);
                    pendingDeleteLength = 0;
                } else {
                    ic.sendKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)
                    );
                    ic.sendKeyEvent(new KeyEvent(
                            KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL)
                    );
                }
            }
        }

        @Override
        public void onPasteRequested() {
            // Commits the system clipboard text when there is any. Otherwise it commits the editor
            // panel's first stored text, and it does nothing when both are empty.
            ClipboardManager clipboardManager
                    = (ClipboardManager) latinIME.getSystemService(Context.CLIPBOARD_SERVICE);
            CharSequence text = clipboardManager.getText();
            if (!TextUtils.isEmpty(text)) {
                latinIME.commitText(text.toString());
            } else {
                text = keyboardEditorView.getFirstText();
                if (!TextUtils.isEmpty(text)) {
                    latinIME.commitText(text.toString());
                }
            }
        }

        @Override
        public void onSelectAllRequested() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                // Reads up to 10240 chars on each side of the cursor and selects from 0 to their
                // combined length. Example: 5 chars before and 3 after select 0 to 8. Empty text
                // on both sides leaves the selection unchanged.
                CharSequence textBefore = ic.getTextBeforeCursor(10240, 0);
                CharSequence textAfter = ic.getTextAfterCursor(10240, 0);
                int lenBefore = textBefore == null ? 0 : textBefore.length();
                int lenAfter = textAfter == null ? 0 : textAfter.length();
                if (lenBefore != 0 || lenAfter != 0) {
                    ic.setSelection(0, lenBefore + lenAfter);
                }
            }
        }

        @Override
        public boolean canCopy() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ClipboardManager clipboardManager
                        = (ClipboardManager) latinIME.getSystemService(Context.CLIPBOARD_SERVICE);
                // The selection is put on the system clipboard and added to the editor's list. It
                // is then committed back in place, which keeps the text and collapses the
                // selection with the cursor after it.
                CharSequence selectedText = ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                if (!TextUtils.isEmpty(selectedText)) {
                    clipboardManager.setText(selectedText);
                    keyboardEditorView.addClipboardText(selectedText);
                    ic.commitText(selectedText, 1);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean canCut() {
            InputConnection ic = latinIME.getCurrentInputConnection();
            if (ic != null) {
                ClipboardManager clipboardManager
                        = (ClipboardManager) latinIME.getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence selectedText = ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                if (!TextUtils.isEmpty(selectedText)) {
                    clipboardManager.setText(selectedText);
                    keyboardEditorView.addClipboardText(selectedText);
                    // Committing an empty string replaces the selection, which removes the text
                    // after it has been copied to the clipboard.
                    ic.commitText("", 1);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setSelectMode(boolean selecting) {
            // When leaving select mode, the current selection is committed back over itself so it
            // collapses to a cursor after the text. The flag is updated afterwards in both
            // directions.
            if (!selecting) {
                InputConnection ic = latinIME.getCurrentInputConnection();
                if (ic != null) {
                    CharSequence select = ic.getSelectedText(InputConnection.GET_TEXT_WITH_STYLES);
                    if (!TextUtils.isEmpty(select)) {
                        ic.commitText(select, 1);
                    }
                }
            }
            this.selecting = selecting;
        }

        @Override
        public boolean isSelecting() {
            return selecting;
        }

        @Override
        public void onTextSelected(CharSequence text) {
            if (!TextUtils.isEmpty(text)) latinIME.commitText(text.toString());
        }

        @Override
        public boolean isEditing() {

            ClipboardManager cm
                    = (ClipboardManager) latinIME.getSystemService(Context.CLIPBOARD_SERVICE);

            // Reports true when either the system clipboard or the editor's first stored text is
            // non-empty, which means a paste would commit something.
            return !TextUtils.isEmpty(cm.getText()) || !TextUtils.isEmpty(keyboardEditorView.getFirstText());
        }
    };

    /**
     * When the hover manager is enabled and the keyboard allows hover, the event is reported as
     * handled and super is not called, due to || short-circuiting. Otherwise normal dispatch runs.
     */
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        KeyboardHoverManager hoverManager = KeyboardHoverManager.getInstance();
        boolean only = hoverManager.isHoverEnabled() && keyboardView.isHoverAllowed();
        return only || super.dispatchHoverEvent(event);
    }

    /**
     * Claims the gesture only on an ACTION_DOWN that a delegate accepts, and records that delegate
     * for onTouchEvent. Returning false clears the delegate, so later events go through normal
     * child dispatch.
     */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent me) {
        final Rect frame = globalVisibleRect;
        getGlobalVisibleRect(frame);
        final int index = me.getActionIndex();
        // Coordinates of the pointer that caused this action are shifted by this view's global
        // offset, so the delegates can compare them with their views' global rects.
        final int x = (int) me.getX(index) + frame.left;
        final int y = (int) me.getY(index) + frame.top;
        // The keyboard handler is tried first. A down inside its top band is therefore routed
        // through it, and the strip handler only sees touches outside that band.
        if (keyboardTouchHandler.tryBegin(x, y, me)) {
            activeTouchHandler = keyboardTouchHandler;
            return true;
        }
        if (stripTouchHandler.tryBegin(x, y, me)) {
            activeTouchHandler = stripTouchHandler;
            return true;
        }
        activeTouchHandler = null;
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the receiver created by the last attach, so the registration does not
        // outlive the window.
        if (switchEmojisReceiver != null) getContext().unregisterReceiver(switchEmojisReceiver);
    }

    /**
     * A new receiver is registered on each attach and matched by the unregister in
     * onDetachedFromWindow.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("switch_emojis_action");
        switchEmojisReceiver = new SwitchEmojisReceiver();
        getContext().registerReceiver(switchEmojisReceiver, filter);
    }


    /**
     * Forwards every event of a claimed gesture, in global coordinates, to the delegate chosen on
     * ACTION_DOWN. Events from gestures that were not claimed use FrameLayout's default handling.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent me) {
        if (activeTouchHandler == null) return super.onTouchEvent(me);
        final Rect frame = globalVisibleRect;
        getGlobalVisibleRect(frame);
        final int index = me.getActionIndex();
        final int x = (int) me.getX(index) + frame.left;
        final int y = (int) me.getY(index) + frame.top;
        return activeTouchHandler.forwardTouch(x, y, me);
    }

    /** Redirects touches that start on the sender view to the receiver view. */
    private static abstract class TouchDelegate<SenderView extends View, ReceiverView extends View> {

        protected final SenderView senderView;
        protected final ReceiverView receiverView;

        /**
         * senderRect is refilled in tryBegin and receiverRect in forwardTouch, and subclasses read
         * them afterwards. A subclass method sees values from the last of those calls.
         */
        protected final Rect senderRect = new Rect();
        protected final Rect receiverRect = new Rect();

        public TouchDelegate(final SenderView senderView, final ReceiverView receiverView) {
            this.senderView = senderView;
            this.receiverView = receiverView;
        }

        protected abstract boolean acceptsTouch(final int x, final int y);

        /**
         * Converts a global coordinate into the receiver's local space, using the receiver rect
         * fetched by forwardTouch.
         */
        protected int toLocalX(final int x) {
            return x - receiverRect.left;
        }

        protected int toLocalY(final int y) {
            return y - receiverRect.top;
        }

        protected void onPostDispatch(final MotionEvent me) {
        }

        /**
         * A gesture starts only when both views are visible, the point lies in the sender's global
         * rect, the action is ACTION_DOWN, and the subclass's acceptsTouch agrees.
         */
        public boolean tryBegin(final int x, final int y, final MotionEvent me) {
            if (senderView.getVisibility() != View.VISIBLE) return false;
            if (receiverView.getVisibility() != View.VISIBLE) return false;
            senderView.getGlobalVisibleRect(senderRect);
            final int action = me.getActionMasked();
            return senderRect.contains(x, y)
                    && action == MotionEvent.ACTION_DOWN
                    && acceptsTouch(x, y);
        }

        public boolean forwardTouch(final int x, final int y, final MotionEvent me) {
            receiverView.getGlobalVisibleRect(receiverRect);
            // setLocation rewrites the incoming event, so the caller's MotionEvent holds
            // receiver-local coordinates after this call.
            me.setLocation(toLocalX(x), toLocalY(y));
            receiverView.dispatchTouchEvent(me);
            onPostDispatch(me);
            // Always reports the event as handled, whatever the receiver's dispatch returned.
            return true;
        }

    }

    /**
     * Sends touches on the keyboard to the suggestion strip while the strip reports itself
     * enabled. Each forwarded ACTION_DOWN also closes the strip's more-suggestions view.
     */
    private static class StripTouchHandler
            extends TouchDelegate<MainKeyboardView, SuggestionStripView> {
        public StripTouchHandler(final MainKeyboardView senderView,
                                 final SuggestionStripView receiverView) {
            super(senderView, receiverView);
        }

        @Override
        protected boolean acceptsTouch(final int x, final int y) {
            // The contains check repeats the one in tryBegin, so acceptance here depends only on
            // the strip being enabled.
            return receiverView.isStripEnabled() && senderRect.contains(x, y);
        }

        @Override
        protected void onPostDispatch(final MotionEvent me) {
            final int action = me.getActionMasked();
            if (action != MotionEvent.ACTION_DOWN) return;
            receiverView.dismissMoreSuggestions();
        }
    }

    /**
     * Redirects touches that land in a band of height topPadding at the top of the keyboard to the
     * strip. Points in that band are mapped onto the strip's bottom row.
     */
    private static class KeyboardTouchHandler
            extends TouchDelegate<MainKeyboardView, SuggestionStripView> {

        private int topPadding;

        public KeyboardTouchHandler(final MainKeyboardView senderView,
                                    final SuggestionStripView receiverView) {
            super(senderView, receiverView);
        }

        public void setTopPadding(final int topPadding) {
            this.topPadding = topPadding;
        }

        /**
         * Example: with the keyboard's top at 600 and topPadding 20, y values 600 to 619 count as
         * above the strip.
         */
        private boolean isAboveStrip(final int y) {
            return y < senderRect.top + topPadding;
        }

        @Override
        protected boolean acceptsTouch(final int x, final int y) {
            // The keyboard's parent must also be visible. Hiding the enclosing frame stops the
            // redirect even when the keyboard itself is still visible.
            return ((View) senderView.getParent()).getVisibility() == View.VISIBLE && isAboveStrip(y);
        }

        @Override
        protected int toLocalY(final int y) {
            final int localY = super.toLocalY(y);
            // Example: with the strip's top at 500 and height 100, a touch at global y 610 gives a
            // local y of 110, which is clamped to 99, the strip's bottom row.
            return isAboveStrip(y) ? Math.min(localY, receiverRect.height() - 1) : localY;
        }
    }

    /**
     * Listens for the "switch_emojis_action" broadcast and responds by calling switchPanel(2).
     */
    private class SwitchEmojisReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The action is checked again even though the filter matches only this action.
            // getAction() is dereferenced directly, so an intent with a null action would throw
            // here.
            if (intent.getAction().equals("switch_emojis_action")) {
                Log.i("StickerAddReceiver", "onReceive: SWITCH_EMOJIS_ACTION");
                switchPanel(2);
            }
        }

    }

}
