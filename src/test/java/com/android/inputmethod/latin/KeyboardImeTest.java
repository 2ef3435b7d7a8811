/*
 * Drives the keyboard service end to end under Robolectric. setUp starts it, shows its window over
 * an activity, gives the editor's window focus and binds the editor. Each test then taps keys at
 * their on-screen centres or touches toolbar buttons, and reads the editor's text or which views
 * are visible. A shadow turns the system's hide request into a counter. State that outlives a test
 * (the counter, the view switcher, the keyboard and the font) is reset in setUp and tearDown, so
 * the tests can run in any order.
 */
package com.android.inputmethod.latin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.UPDATE_THEME;
import static testsupport.TestSupport.awaitWordList;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.keyboardBackground;
import static testsupport.TestSupport.showKeyboardWindow;
import static testsupport.TestSupport.startInput;
import static testsupport.TestSupport.startKeyboard;
import static testsupport.TestSupport.stopKeyboard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.brinedor.fotoime.font.FontCache;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.ui.emoji.AdEmojiView;
import com.brinedor.fotoime.ui.emoji.AdFaceEmojiView;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;

/**
 * The keyboard as the system runs it: the service is created, its input view built and shown in
 * a window, and an editor of an activity bound to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = KeyboardImeTest.SystemImeHost.class)
public class KeyboardImeTest {
    /** The system's side of requestHideSelf: records the request (there is no system service here). */
    @Implements(InputMethodService.class)
    public static class SystemImeHost extends ShadowService {
        /**
         * Static so the tests can read it; setUp resets it, or counts would carry over between
         * tests.
         */
        static int hideRequests;

        @Implementation
        protected void requestHideSelf(int flags) {
            hideRequests++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private Activity activity;
    private EditText editText;
    private LatinIME ime;

    @Before
    public void setUp() throws Exception {
        // The app unpacks the word list in the background when it starts.
        awaitWordList("main_e_en");
        SystemImeHost.hideRequests = 0;
        // The view switcher is a singleton, so a panel left open by an earlier test is cleared
        // first.
        ViewSwitcher.getInstance().clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        editText = new EditText(activity);
        // Multi-line, so the enter key puts a '\n' into the text, as the first test expects.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        LinearLayout root = new LinearLayout(activity);
        root.addView(editText);
        activity.setContentView(root);
        editText.requestFocus();

        // The service is started and its window shown before input starts, so inputView() finds
        // its views in that window.
        ime = startKeyboard();
        showKeyboardWindow(activity, ime);
        // The editor's window has the input focus, so the keys the keyboard sends reach it.
        ShadowViewRootImpl editorWindow = Shadow.extract(editText.getViewRootImpl());
        editorWindow.callWindowFocusChanged(true);
        startInput(ime, editText);
    }

    /** The keyboard and the font are process-wide: other tests start without them. */
    @After
    public void tearDown() {
        stopKeyboard();
        FontCache.getInstance().setTypeface(null);
    }

    private InputView inputView() {
        // The input view is reached through its keyboard frame, in the decor of the service's own
        // window rather than the activity's.
        View frame = ime.getWindow().getWindow().getDecorView().findViewById(R.id.main_keyboard_frame);
        return (InputView) frame.getParent();
    }

    private View find(int id) {
        return inputView().findViewById(id);
    }

    /** A finger on a button shown now. */
    private static void touch(View view, int action) {
        // A touch on a hidden view would pass without testing anything, so the view must be shown.
        assertTrue(view.isShown());
        long now = SystemClock.uptimeMillis();
        // The point (1,1) is in the view's own coordinates, near its top-left corner.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses and releases the key with this code on the keys shown now, through the whole input view. */
    private void tap(int code) {
        InputView inputView = inputView();
        MainKeyboardView keyboardView = inputView.keyboardView;
        int[] keysAt = new int[2];
        int[] viewAt = new int[2];
        keyboardView.getLocationInWindow(keysAt);
        inputView.getLocationInWindow(viewAt);
        // Only the keys shown now are searched, so shift or the mode key must be tapped first to
        // reach other layouts.
        for (Keyboard.Key key : keyboardView.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // The key's centre in input-view coordinates: the keyboard's offset inside the
                // input view plus the key's position plus half its size. Example: with the
                // keyboard at window y 300, the input view at 100 and a key at y 40 with height
                // 60, y = 200 + 40 + 30 = 270.
                float x = keysAt[0] - viewAt[0] + key.x + key.width / 2f;
                float y = keysAt[1] - viewAt[1] + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
                MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
                // Sent through the input view, so its own touch handling runs before the event
                // reaches the keys, as it would for a finger.
                inputView.dispatchTouchEvent(down);
                inputView.dispatchTouchEvent(up);
                down.recycle();
                up.recycle();
                // Runs the work the key posted, such as the commit and the suggestion update,
                // before the next tap.
                idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private void type(String text) {
        for (char c : text.toCharArray()) {
            // A char serves as its own key code, so only characters with a key on the layout shown
            // now can be typed.
            tap(c);
        }
    }

    private String text() {
        return editText.getText().toString();
    }

    @Test
    public void lettersShiftSymbolsSpaceAndEnterReachTheEditor() {
        // One tap on shift capitalises only the next letter, so "there" becomes "There".
        type("hi");
        tap(' ');
        tap(Keyboard.KEYCODE_SHIFT);
        type("there");
        assertEquals("hi There", text());

        // Goes to the symbol layout, shifts it for '~', and returns to letters before enter.
        tap(Keyboard.KEYCODE_MODE_CHANGE);
        type("1!");
        tap(Keyboard.KEYCODE_SHIFT);
        tap('~');
        tap(Keyboard.KEYCODE_MODE_CHANGE);
        tap('\n');
        // Two quick taps on shift lock the capitals until shift is tapped again.
        tap(Keyboard.KEYCODE_SHIFT);
        tap(Keyboard.KEYCODE_SHIFT);
        type("ok");
        tap(Keyboard.KEYCODE_SHIFT);
        type("go");
        assertEquals("hi There1!~\nOKgo", text());
    }

    @Test
    public void deleteShortensTheWordThenRemovesTextAndDoesNothingOnAnEmptyField() {
        // On an empty field delete changes nothing.
        tap(Keyboard.KEYCODE_DELETE);
        assertEquals("", text());

        type("ab");
        tap(' ');
        type("cd");
        // "ab cd" loses one character per tap: first "d", then the "c" and the space.
        tap(Keyboard.KEYCODE_DELETE);
        assertEquals("ab c", text());
        tap(Keyboard.KEYCODE_DELETE);
        tap(Keyboard.KEYCODE_DELETE);
        assertEquals("ab", text());
        // With a selection, delete removes only the selected "a".
        editText.setSelection(0, 1);
        tap(Keyboard.KEYCODE_DELETE);
        assertEquals("b", text());
        // With the caret after "b", one delete clears it and the second again meets an empty
        // field.
        editText.setSelection(1);
        tap(Keyboard.KEYCODE_DELETE);
        tap(Keyboard.KEYCODE_DELETE);
        assertEquals("", text());
    }

    @Test
    public void suggestionsOfTheTypedWordArePickedFromTheStripOrTheFullList() {
        type("th");
        assertEquals(View.VISIBLE, find(R.id.suggestion_strip_view).getVisibility());
        LinearLayout strip = (LinearLayout) find(R.id.suggestion_words);
        // The strip's first word is "the"; its second, picked here, is "that", committed with a
        // space, after which the strip hides.
        assertEquals("the", ((TextView) strip.getChildAt(0)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals("that ", text());
        assertEquals(View.GONE, find(R.id.suggestion_strip_view).getVisibility());

        // The arrow shows every word of the list that begins with "Th", capitalised like it.
        tap(Keyboard.KEYCODE_SHIFT);
        type("th");
        touch(find(R.id.arrow_right_btn), MotionEvent.ACTION_DOWN);
        ListView list = (ListView) find(R.id.listview_candidate);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The full list takes the keyboard's place.
        assertEquals(View.GONE, inputView().keyboardView.getVisibility());
        assertTrue(list.getAdapter().getCount() > 3);
        // Index 2 is "This"; picking it commits it with a space after "that ".
        assertEquals("This", list.getAdapter().getItem(2));
        list.getAdapter().getView(2, null, list).performClick();
        assertEquals("that This ", text());
        assertEquals(View.VISIBLE, inputView().keyboardView.getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Back leaves the list without a pick; the word is still being typed.
        type("wh");
        touch(find(R.id.arrow_right_btn), MotionEvent.ACTION_DOWN);
        touch(find(R.id.candidate_back_btn), MotionEvent.ACTION_DOWN);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, inputView().keyboardView.getVisibility());
        assertEquals(View.VISIBLE, find(R.id.suggestion_strip_view).getVisibility());
        // The word in progress is kept, so 'o' completes "who".
        tap('o');
        assertEquals("that This who", text());
    }

    private void setAutoCorrection(String level) {
        // The level is stored as text; apply updates the in-memory settings at once, so a read
        // right after sees it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("auto_correction_threshold", level).apply();
    }

    @Test
    public void autoCorrectionTurnsAMistypedWordIntoTheListsWordOnlyWhenOn() {
        // At the default setting the misspelling stays; at level 1 the same word becomes "the".
        type("teh");
        tap(' ');
        setAutoCorrection("1");
        type("teh");
        tap(' ');
        // A common word of the list stays, though one letter away from "in".
        type("is");
        tap(' ');
        assertEquals("teh the is ", text());
    }

    @Test
    public void autoCorrectionReachesAsFarAsItsLevelAndLeavesWordsOfTheList() {
        // Level 1 leaves "lvoley" as typed; level 2 turns it into "lovely".
        setAutoCorrection("1");
        // Two swaps away from "lovely": beyond modest, within aggressive.
        type("lvoley");
        tap(',');
        setAutoCorrection("2");
        type("lvoley");
        tap('.');
        // "take" and "talk" are one letter away: the earlier in the list wins.
        type("tak");
        tap('\n');
        // At level 3 the correction keeps the shift, so "teh" becomes "The".
        setAutoCorrection("3");
        tap(Keyboard.KEYCODE_SHIFT);
        type("teh");
        tap(' ');
        // In the list, though one letter away from "the" and "I".
        type("he");
        tap(' ');
        type("hi");
        tap(' ');
        assertEquals("lvoley,lovely.take\nThe he hi ", text());
    }

    @Test
    public void aNumberFieldGetsTheToolbarDigitRowWhichCommitsDigits() throws Exception {
        EditText numberField = new EditText(activity);
        // A number input type makes the toolbar show a digit row instead of its buttons.
        numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        ((LinearLayout) editText.getParent()).addView(numberField);
        numberField.requestFocus();
        startInput(ime, numberField);

        View five = find(R.id.foto_text_5);
        // Pressing a digit shows its preview on the keyboard; releasing it hides the preview and
        // commits the digit.
        touch(five, MotionEvent.ACTION_DOWN);
        assertEquals("5", inputView().keyboardView.getNumberPreviewText());
        touch(five, MotionEvent.ACTION_UP);
        idle();
        assertNull(inputView().keyboardView.getNumberPreviewText());
        assertEquals("5", numberField.getText().toString());

        // A text field gets the toolbar's buttons back.
        editText.requestFocus();
        startInput(ime, editText);
        // The digit row is gone from the view tree, not just hidden.
        assertNull(find(R.id.foto_text_5));
        assertEquals(View.VISIBLE, find(R.id.candidates_container_fun).getVisibility());
        assertEquals(View.VISIBLE, find(R.id.imageButton_gif).getVisibility());
    }

    @Test
    public void theDigitRowStaysOneRowWhenTheInputViewIsTakenOffItsWindowAndPutBack() throws Exception {
        EditText numberField = new EditText(activity);
        numberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        ((LinearLayout) editText.getParent()).addView(numberField);
        numberField.requestFocus();
        startInput(ime, numberField);
        // The toolbar is two levels above a digit, and its child count is the number of rows.
        ViewGroup toolbar = (ViewGroup) find(R.id.foto_text_5).getParent().getParent();
        int rows = toolbar.getChildCount();

        InputView view = inputView();
        ViewGroup frame = (ViewGroup) view.getParent();
        // Removing the view and adding it back runs its detach and attach steps; restarting input
        // must not add a second digit row.
        frame.removeView(view);
        frame.addView(view);
        startInput(ime, numberField);
        assertEquals(rows, toolbar.getChildCount());
    }

    @Test
    public void closeAsksToHideAndAHiddenWindowIsAnnounced() {
        // The close button asks the system to hide the keyboard, which the shadow counts as one
        // request.
        find(R.id.imageButton_close).performClick();
        assertEquals(1, SystemImeHost.hideRequests);

        ime.onWindowHidden();
        // The announcement must be the app's latest broadcast.
        assertEquals("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.KEYBOARD_HIDDEN",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void toolbarButtonsOpenTheirPanelsAndTheBackButtonReturns() {
        // Which panel each button opens, the panel tests check (com.brinedor.fotoime.panels).
        // The emoji button shows the row with the faces button.
        touch(find(R.id.imageButton_emoj), MotionEvent.ACTION_DOWN);
        touch(find(R.id.imageButton_face), MotionEvent.ACTION_DOWN);
        idle();
        assertTrue(ViewSwitcher.getInstance().getCurrentView() instanceof AdFaceEmojiView);
        assertEquals(View.VISIBLE, find(R.id.emoji_view_container).getVisibility());
        assertEquals(View.GONE, inputView().keyboardView.getVisibility());

        // The panel's back key returns to the letters.
        find(R.id.foto_back_keyboard).performClick();
        assertEquals(View.GONE, find(R.id.emoji_view_container).getVisibility());
        assertEquals(View.VISIBLE, inputView().keyboardView.getVisibility());
        // The menu button closes the settings panel again.
        touch(find(R.id.imageButton_logo), MotionEvent.ACTION_DOWN);
        touch(find(R.id.imageButton_logo), MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, inputView().keyboardView.getVisibility());
    }

    @Test
    public void aThemeFontOrHeightChangeRebuildsTheRunningKeyboard() {
        InputView before = inputView();
        // Before any change: theme 16's background colour and bold key text.
        assertEquals(app.getResources().getColor(R.color.keyboard_background_16),
                ((ColorDrawable) before.findViewById(R.id.main_keyboard_frame).getBackground()).getColor());
        int height = before.keyboardView.getKeyboard().getHeight();
        assertEquals(Typeface.DEFAULT_BOLD, before.keyboardView.getTypeface());

        // Choosing theme 17 and sending the theme broadcast builds a new input view rather than
        // restyling the old one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefkeyboard_layout_20110916", "17").apply();
        app.sendBroadcast(new Intent(UPDATE_THEME));
        idle();
        InputView themed = inputView();
        assertNotSame(before, themed);
        assertEquals(app.getResources().getColor(R.color.keyboard_background_17),
                ((ColorDrawable) themed.findViewById(R.id.main_keyboard_frame).getBackground()).getColor());

        // The largest height index and a new font, applied by refresh, rebuild the view once more.
        GiftPrefs.setKeyboardHeight(app.getString(R.string.keyboard_height_max_index));
        FontCache.getInstance().setFontPath(new File(ContentServer.DEFAULT_FOLDER, "fonts/DejaVuSerif-Italic.ttf").getPath());
        KeyboardRefresher.refresh();
        idle();
        InputView rebuilt = inputView();
        assertNotSame(themed, rebuilt);
        // The largest height is 1.2 times the default; a height of 200 would become 240.
        assertEquals(Math.round(height * 1.2f), rebuilt.keyboardView.getKeyboard().getHeight());
        assertTrue(rebuilt.keyboardView.getTypeface() != Typeface.DEFAULT_BOLD);
        // The rebuilt keyboard still types into the bound editor.
        type("a");
        assertEquals("a", text());
    }

    @Test
    public void aDiyBackgroundShowsBehindTheKeys() throws Exception {
        File image = new File(app.getCacheDir(), "diy.png");
        // A 4 by 4 PNG written to the cache is the chosen picture.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Its path in the settings, plus the theme broadcast, puts the picture behind the keys.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("diy_background_path", image.getPath()).apply();
        app.sendBroadcast(new Intent(UPDATE_THEME));
        idle();
        assertTrue(keyboardBackground(ime) instanceof BitmapDrawable);
    }

    @Test
    public void aFrenchSubtypeDownloadsItsWordListAndSuggestsFromIt() throws Exception {
        // The local content server serves the word lists; stopping it in finally frees its port
        // for later tests.
        ContentServer server = ContentServer.start(ContentServer.DEFAULT_PORT, new File(ContentServer.DEFAULT_FOLDER));
        try {
            // The subtype's extra value names the French list, so switching to it starts that
            // list's download.
            ime.onCurrentInputMethodSubtypeChanged(new InputMethodSubtype.InputMethodSubtypeBuilder()
                    .setSubtypeLocale("fr_FR").setSubtypeExtraValue("dict=fr").build());
            type("th");
            // Until the French list arrives there are no suggestions.
            assertEquals(View.GONE, find(R.id.suggestion_strip_view).getVisibility());
            // After the download, the space ends "th", so "bo" starts a new word looked up in the
            // French list.
            awaitWordList("main_fr");
            idle();
            tap(' ');
            type("bo");
            LinearLayout strip = (LinearLayout) find(R.id.suggestion_words);
            assertEquals("bonjour", ((TextView) strip.getChildAt(0)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void keysVibrateOnlyWhileTheSettingIsOn() throws Exception {
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        tap('a');
        // While the setting is on, each key vibrates for 20 ms.
        assertEquals(20, vibrator.getMilliseconds());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("vibrate_on", false).apply();
        // Starting input again makes the keyboard read the changed setting.
        startInput(ime, editText);
        // The pause lets the first 20 ms vibration end, so the checks see only what comes after
        // it.
        idle(100);
        assertFalse(vibrator.isVibrating());
        tap('b');
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void theAppsSwitchEmojisBroadcastOpensTheEmojiPanel() {
        // The app's own broadcast, without any toolbar touch, opens the emoji panel.
        app.sendBroadcast(new Intent("switch_emojis_action"));
        idle();
        assertTrue(ViewSwitcher.getInstance().getCurrentView() instanceof AdEmojiView);
        assertEquals(View.VISIBLE, find(R.id.emoji_view_container).getVisibility());
    }
}
