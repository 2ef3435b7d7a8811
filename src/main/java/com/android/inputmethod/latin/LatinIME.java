/*
 * Runs the keyboard service. onCreate registers broadcast receivers and loads the word list named
 * by the current subtype; onCreateInputView inflates a themed view and builds three scaled
 * keyboards; startKeyboard picks letters or symbols for each field. Key presses arrive through
 * onKey, which keeps the current word in the composing buffer and mirrors it to the editor with
 * setComposingText, while updateSuggestions filters the word list by prefix and finishWord may
 * swap in a corrected word. Toolbar actions arrive through CandidateActionListener and switch
 * numbered panels on the InputView, and the selection fields follow onStartInput and
 * onUpdateSelection.
 */
package com.android.inputmethod.latin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.android.inputmethod.keyboard.KeyboardHolder;
import com.android.inputmethod.keyboard.LatinKeyboard;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.settings.Settings;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.brinedor.fotoime.c.DictionaryDownloader;
import com.brinedor.fotoime.sound.KeyboardSoundManager;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.CandidateActionListener;
import com.brinedor.fotoime.ui.CandidatesContainer;
import com.brinedor.fotoime.ui.CandidatesVisibilityListener;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.AppFlags;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.elnetro.adloadhelper.util.NetworkUtils;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The input method: keys and toolbar panels commit through the editor's InputConnection; the
 * word being typed stays composing and gets suggestions from the subtype's word list.
 */
public class LatinIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener, CandidateActionListener {
    /**
     * Broadcast actions: the theme and dictionary ones trigger the receivers registered in
     * onCreate, and the hidden one is sent from onWindowHidden.
     */
    public static final String ACTION_UPDATE_THEME = "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action";
    public static final String ACTION_KEYBOARD_HIDDEN = "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.KEYBOARD_HIDDEN";
    public static final String ACTION_NEW_DICTIONARY = "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.dictionarypack.aosp.newdict";
    /** The user's DIY theme; its keys are drawn in the style of the built-in theme it was made from. */
    private static final int DIY_THEME_ID = 20001;
    /**
     * Upper bound on the prefix matches shown in the strip.
     */
    private static final int MAX_SUGGESTIONS = 18;
    /** A second tap on shift within this time locks the capitals. */
    private static final long CAPS_LOCK_TIMEOUT_MILLIS = 300;
    /**
     * Length of the vibration for each key press, in milliseconds.
     */
    private static final long VIBRATION_MILLIS = 20;

    /**
     * Default shared preferences, read for the sound, vibration, preview, auto-cap and
     * auto-correction settings.
     */
    private SharedPreferences prefs;
    private InputView inputView;
    private MainKeyboardView keyboardView;
    private SuggestionStripView suggestionStripView;
    private LatinKeyboard lettersKeyboard, symbolsKeyboard, symbolsShiftKeyboard;
    /**
     * The word being typed, mirrored to the editor as composing text; it is emptied whenever the
     * word is committed or abandoned, or the input restarts.
     */
    private final StringBuilder composing = new StringBuilder();
    /**
     * One entry per non-blank line of the dictionary file, in file order; that order decides the
     * order of suggestions and which word wins a correction tie.
     */
    private final List<String> dictionaryWords = new ArrayList<>();
    private String dictionaryName;
    /**
     * Last selection reported by the editor, exposed through the getters for the panels.
     */
    private int selectionStart, selectionEnd;
    /**
     * capsLock keeps capitals on across letters; lastShiftTime is the uptime of the previous shift
     * tap and is used to spot a double tap.
     */
    private boolean capsLock;
    private long lastShiftTime;
    /**
     * True once a numeric field has been shown, so the next text field rebuilds the view to bring
     * the toolbar buttons back.
     */
    private boolean digitRowShown;
    /**
     * Cached in startKeyboard so onPress does not read preferences on every key.
     */
    private boolean soundOn, vibrateOn;

    private final BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadTheme();
        }
    };

    /**
     * Reloads the current word list when a new dictionary is announced, which is how a list that
     * loadDictionary asked for gets read.
     */
    private final BroadcastReceiver dictionaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadDictionary();
        }
    };

    /** Dictionaries asked for while offline wait in their set until the network is back. */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The waiting set lives in its own preferences file; an empty or missing set means
            // nothing waits, so no download is started.
            if (NetworkUtils.isNetworkAvailable(context) && !context.getSharedPreferences("foto_download_dicts", MODE_PRIVATE)
                    .getStringSet("foto_dicts_waiting_download_list", new HashSet<String>()).isEmpty()) {
                DictionaryDownloader.downloadPending(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Published first so KeyboardRefresher can reach the service; onDestroy clears it again.
        KeyboardHolder.getInstance().setLatinIME(this);
        registerReceiver(themeReceiver, new IntentFilter(ACTION_UPDATE_THEME));
        registerReceiver(dictionaryReceiver, new IntentFilter(ACTION_NEW_DICTIONARY));
        // Connectivity changes retry the dictionary downloads that are still waiting.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The word list is loaded as soon as the service starts, before any input view exists.
        dictionaryName = dictionaryNameOf(imm.getCurrentInputMethodSubtype());
        loadDictionary();
    }

    @Override
    public void onDestroy() {
        // Each receiver registered in onCreate has to be unregistered here, or the registration
        // outlives the service.
        unregisterReceiver(themeReceiver);
        unregisterReceiver(dictionaryReceiver);
        unregisterReceiver(connectivityReceiver);
        // With the holder cleared, KeyboardRefresher stops posting reloads to a destroyed service.
        KeyboardHolder.getInstance().setLatinIME(null);
        KeyboardHolder.getInstance().setMainKeyboardView(null);
        super.onDestroy();
    }

    /** The word list a subtype names ("dict" in its extra value), else the built-in English list. */
    private static String dictionaryNameOf(InputMethodSubtype subtype) {
        // A null subtype, or an empty or missing "dict" value, falls back to the first built-in
        // list name.
        String name = subtype == null ? null : subtype.getExtraValueOf("dict");
        return TextUtils.isEmpty(name) ? AppFlags.builtInDicts[0] : name;
    }

    /** Reads the word list; one not installed yet is asked for, and its arrival is broadcast. */
    private void loadDictionary() {
        // The list is cleared first, so while a download is pending it stays empty and no
        // suggestions or corrections appear.
        dictionaryWords.clear();
        // The file is the folder path joined directly to "main_" and the list name, with no
        // separator added between them.
        File file = new File(AnalyticsUtils.getDictionaryDirPath() + "main_" + dictionaryName);
        if (!file.exists()) {
            // Returns without reading; the dictionary receiver calls this again once the list is
            // announced.
            DictionaryDownloader.download(this, dictionaryName);
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are trimmed and blank ones skipped; duplicates are kept.
                line = line.trim();
                if (line.length() > 0) {
                    dictionaryWords.add(line);
                }
            }
        } catch (IOException e) {
            // A read error keeps the words read up to that point.
            e.printStackTrace();
        }
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype newSubtype) {
        super.onCurrentInputMethodSubtypeChanged(newSubtype);
        // Switching the subtype replaces the list with the one that subtype names.
        dictionaryName = dictionaryNameOf(newSubtype);
        loadDictionary();
    }

    /**
     * Builds the input view in the style of the chosen theme, with the keys at the chosen height.
     * A new view starts without panels, so the panel cache is emptied first.
     */
    @Override
    public View onCreateInputView() {
        ViewSwitcher.getInstance().clear();
        // Wrapping the service context in the theme style makes the inflated views and all three
        // keyboards resolve their attributes from that theme.
        Context themedContext = new ContextThemeWrapper(this, keyboardThemeStyle());
        inputView = (InputView) LayoutInflater.from(themedContext).inflate(R.layout.input_view, null);
        inputView.setLatinIme(this);
        CandidatesContainer candidatesContainer = (CandidatesContainer) inputView.findViewById(R.id.candidates_container_view);
        candidatesContainer.setActionListener(this);
        // The candidates container is the first settings listener; onSettingClick may replace it
        // later.
        inputView.setmSettingIndexListener(candidatesContainer);
        suggestionStripView = (SuggestionStripView) inputView.findViewById(R.id.suggestion_strip_view);
        keyboardView = inputView.keyboardView;

        // All three keyboards share one scale, so switching between them keeps the same height.
        float heightScale = keyboardHeightScale(GiftPrefs.getKeyboardHeight());
        lettersKeyboard = new LatinKeyboard(themedContext, R.xml.qwerty, heightScale);
        symbolsKeyboard = new LatinKeyboard(themedContext, R.xml.symbols, heightScale);
        symbolsShiftKeyboard = new LatinKeyboard(themedContext, R.xml.symbols_shift, heightScale);
        keyboardView.setKeyboard(lettersKeyboard);
        keyboardView.setOnKeyboardActionListener(this);
        // Published so the toolbar and other screens reach the current view; it is replaced on
        // every rebuild.
        KeyboardHolder.getInstance().setMainKeyboardView(keyboardView);
        // A fresh view shows the toolbar buttons again, so the digit-row flag resets.
        digitRowShown = false;
        return inputView;
    }

    /**
     * The style of the built-in theme with the stored id. The DIY theme uses the one it was made
     * from; theme packages and unknown ids use the first, on which a package draws its own art.
     */
    private int keyboardThemeStyle() {
        String themeId = GiftPrefs.getActiveThemeId();
        // The DIY id redirects to the built-in theme it was made from; if that theme is not found,
        // the DIY id stays and matches no style below, so the default style is used.
        if (String.valueOf(DIY_THEME_ID).equals(themeId)) {
            CustomThemeItem diyTheme = ThemeManager.getInstance().getThemeById(DIY_THEME_ID);
            if (diyTheme != null) {
                themeId = String.valueOf(diyTheme.getKeyboardThemeId());
            }
        }
        // The two arrays are parallel: the id at index i selects the style at index i.
        int[] themeIds = getResources().getIntArray(R.array.keyboard_theme_ids);
        TypedArray themeStyles = getResources().obtainTypedArray(R.array.keyboard_theme_styles);
        // Starts with the first style, or KeyboardTheme when the array gives none, so an id that
        // matches nothing keeps this one.
        int style = themeStyles.getResourceId(0, R.style.KeyboardTheme);
        // The loop does not break, so an id listed twice takes the later style.
        for (int i = 0; i < themeIds.length; i++) {
            if (String.valueOf(themeIds[i]).equals(themeId)) {
                style = themeStyles.getResourceId(i, style);
            }
        }
        // The TypedArray has to be recycled once it has been read.
        themeStyles.recycle();
        return style;
    }

    /** Key heights for the stored height index: default, max, mid and min. */
    private float keyboardHeightScale(String heightIndex) {
        // The stored index is compared as a string with each resource value; any other value, null
        // included, gives 1, the layout's own heights, while max turns a 50 px row into a 60 px
        // one.
        if (getString(R.string.keyboard_height_max_index).equals(heightIndex)) {
            return 1.2f;
        } else if (getString(R.string.keyboard_height_mid_index).equals(heightIndex)) {
            return 0.9f;
        } else if (getString(R.string.keyboard_height_min_index).equals(heightIndex)) {
            return 0.8f;
        }
        return 1f;
    }

    /** Builds the input view again, with the theme, font and height as they are now. */
    public void reloadTheme() {
        // The new view replaces the old one; while an editor is active, startKeyboard then gives
        // it the right keyboard, settings and panel.
        setInputView(onCreateInputView());
        if (getCurrentInputStarted()) {
            startKeyboard(getCurrentInputEditorInfo());
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // A new field starts with no word being typed, and the editor's initial selection seeds
        // the tracked one.
        composing.setLength(0);
        selectionStart = attribute.initialSelStart;
        selectionEnd = attribute.initialSelEnd;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        startKeyboard(info);
    }

    /**
     * Number, phone and date fields get the symbols and the toolbar's digit row; other fields the
     * letters and the toolbar's buttons, on a new input view after the digit row was shown.
     */
    private void startKeyboard(EditorInfo info) {
        // The settings are read again on every start, so a change takes effect on the next field.
        soundOn = Settings.readKeypressSoundEnabled(prefs, getResources());
        vibrateOn = Settings.readVibrationEnabled(prefs, getResources());
        // Only the class bits of inputType decide; variations and flags are masked off.
        int inputClass = info.inputType & InputType.TYPE_MASK_CLASS;
        boolean numeric = inputClass == InputType.TYPE_CLASS_NUMBER
                || inputClass == InputType.TYPE_CLASS_PHONE
                || inputClass == InputType.TYPE_CLASS_DATETIME;
        // After the rebuild, keyboardView, inputView and suggestionStripView refer to the new view
        // for the steps below.
        if (digitRowShown && !numeric) {
            setInputView(onCreateInputView());
        }
        keyboardView.setPreviewEnabled(Settings.readKeyPreviewPopupEnabled(prefs));
        keyboardView.setKeyboard(numeric ? symbolsKeyboard : lettersKeyboard);
        // Panel 1 is the keyboard itself, the same one onBackToKeyboard shows.
        inputView.switchPanel(1);
        // Every field starts with an empty suggestion strip.
        suggestionStripView.setSuggestions(new ArrayList<String>());
        if (numeric) {
            inputView.clearCandidates();
            digitRowShown = true;
        } else {
            inputView.resetCandidates();
        }
        // Caps lock never carries over to a new field; shift then follows the editor's caps mode.
        capsLock = false;
        updateShiftState();
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // The selection is tracked even when no word is being composed.
        selectionStart = newSelStart;
        selectionEnd = newSelEnd;
        // The cursor left the end of the word being typed: the word stays as it is.
        if (composing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            // For a word composed from 10 to 13, a cursor at 13 keeps it composing; a cursor at 5,
            // or a selection from 10 to 13, leaves the word as it stands and clears the strip.
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
            composing.setLength(0);
            updateSuggestions();
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Dropped so a later field does not carry on an old word.
        composing.setLength(0);
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Lets other parts of the app react to the keyboard going away.
        sendBroadcast(new Intent(ACTION_KEYBOARD_HIDDEN));
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }

    /** Commits text of a panel or of the toolbar's digit row after the word being typed. */
    public void commitText(String text) {
        // With no editor connected, the text is dropped.
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // The composing word is kept as typed, with no correction, before the new text.
        finishComposing(ic);
        suggestionStripView.setSuggestions(new ArrayList<String>());
        ic.commitText(text, 1);
    }

    public void commitEmoji(String emoji) {
        commitText(emoji);
    }

    /** Puts a suggested word in place of the word being typed, followed by a space. */
    public void pickSuggestion(String word) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        // commitText replaces the current composing region, so the suggestion takes the typed
        // word's place; the buffer is then emptied to match.
        ic.commitText(word + " ", 1);
        composing.setLength(0);
        updateSuggestions();
        // After the trailing space, auto-cap may turn shift back on.
        updateShiftState();
    }

    private void finishComposing(InputConnection ic) {
        // Only a word being composed has a composing region to finish; otherwise nothing is sent
        // to the editor.
        if (composing.length() > 0) {
            ic.finishComposingText();
            composing.setLength(0);
        }
    }

    /**
     * Ends the word being typed at a space, punctuation or enter. With auto-correction on, a word
     * that isn't in the list becomes the closest word of the list within the level's reach.
     */
    private void finishWord(InputConnection ic) {
        // The correction is set as the composing text first, so it replaces the typed word before
        // the word is finished; without a correction the typed word stays.
        String correction = correctionOf(composing.toString());
        if (correction != null) {
            ic.setComposingText(correction, 1);
        }
        finishComposing(ic);
    }

    /** The list's word closest to the typed one, the earlier on a tie; null when it is a word or none is in reach. */
    private String correctionOf(String typed) {
        // The level is both the on/off switch and the largest edit distance allowed; 0 turns
        // correction off.
        int reach = Settings.readAutoCorrectionLevel(prefs);
        if (reach == 0 || typed.isEmpty()) {
            return null;
        }
        String lowerTyped = typed.toLowerCase(Locale.ROOT);
        String closest = null;
        // Starting one past the reach admits only words within it, and the strict less-than keeps
        // the earlier word on a tie.
        int closestDistance = reach + 1;
        for (String word : dictionaryWords) {
            String lowerWord = word.toLowerCase(Locale.ROOT);
            // Any exact match, ignoring case, ends the search, so a word in the list is never
            // corrected.
            if (lowerWord.equals(lowerTyped)) {
                return null;
            }
            // The whole list is scanned with a full table per word, so the cost grows with the
            // list size times the word lengths.
            int distance = editDistance(lowerTyped, lowerWord);
            if (distance < closestDistance) {
                closest = word;
                closestDistance = distance;
            }
        }
        // With reach 1, typed "Teh" and "the" in the list, the distance is 1 (one swap), so "The"
        // is returned with the capital kept.
        return closest == null ? null : inCaseOf(typed, closest);
    }

    /** Letters added, removed or changed, a swap of two neighbouring letters counting as one. */
    private static int editDistance(String a, String b) {
        // d[i][j] is the distance between the first i letters of a and the first j letters of b;
        // row and column 0 count pure deletions and insertions.
        int[][] d = new int[a.length() + 1][b.length() + 1];
        for (int i = 0; i <= a.length(); i++) {
            d[i][0] = i;
        }
        for (int j = 0; j <= b.length(); j++) {
            d[0][j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            for (int j = 1; j <= b.length(); j++) {
                int change = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                // The cheapest of deleting a letter of a, inserting a letter of b, or keeping or
                // changing the last letter.
                d[i][j] = Math.min(Math.min(d[i - 1][j] + 1, d[i][j - 1] + 1), d[i - 1][j - 1] + change);
                // When the last two letters are swapped, one step from two letters back may be
                // cheaper, so "ab" to "ba" costs 1 instead of 2.
                if (i > 1 && j > 1 && a.charAt(i - 1) == b.charAt(j - 2) && a.charAt(i - 2) == b.charAt(j - 1)) {
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
                }
            }
        }
        return d[a.length()][b.length()];
    }

    /** The word with a capital first letter when the typed word has one. */
    private static String inCaseOf(String typed, String word) {
        // Callers pass a non-empty typed word, as charAt(0) needs. Only the first letter is looked
        // at: "Hel" turns "hello" into "Hello", and an all-capital "HEL" gives the same "Hello".
        return Character.isUpperCase(typed.charAt(0)) ? word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1) : word;
    }

    /** The words of the list that begin with the word being typed, in the list's order. */
    private void updateSuggestions() {
        List<String> suggestions = new ArrayList<>();
        // With no word the list stays empty, which clears the strip.
        if (composing.length() > 0) {
            String typed = composing.toString();
            String prefix = typed.toLowerCase(Locale.ROOT);
            for (String word : dictionaryWords) {
                // Stops at 18 matches, the first ones in list order, with no other ranking.
                if (suggestions.size() == MAX_SUGGESTIONS) {
                    break;
                }
                if (word.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                    suggestions.add(inCaseOf(typed, word));
                }
            }
        }
        suggestionStripView.setSuggestions(suggestions);
        // The view gets the match count, which is 0 when nothing matches.
        inputView.showSuggestionStrip(suggestions.size());
    }

    /** Capitals stay on while locked; otherwise they follow the editor's caps mode if auto-cap is on. */
    private void updateShiftState() {
        // Shift is only managed on the letters; the symbol keyboards use shift to switch pages.
        if (keyboardView.getKeyboard() != lettersKeyboard) {
            return;
        }
        InputConnection ic = getCurrentInputConnection();
        EditorInfo info = getCurrentInputEditorInfo();
        // getCursorCapsMode returns the caps flags in effect at the cursor, and a non-zero result
        // means the editor wants a capital there.
        boolean autoCap = ic != null && info != null && Settings.readAutoCapEnabled(prefs)
                && ic.getCursorCapsMode(info.inputType) != 0;
        // Recomputed after every key, so a single shift turns off after the next letter unless the
        // editor still asks for a capital.
        keyboardView.setShifted(capsLock || autoCap);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        // With no editor connected, every key is ignored, shift included.
        if (ic == null) {
            return;
        }
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                handleDelete(ic);
                break;
            case Keyboard.KEYCODE_SHIFT:
                handleShift();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                // Mode change toggles between letters and symbols; from the shifted symbols it
                // returns to the letters.
                keyboardView.setKeyboard(keyboardView.getKeyboard() == lettersKeyboard ? symbolsKeyboard : lettersKeyboard);
                // Caps lock is cleared whenever the keyboard changes.
                capsLock = false;
                updateShiftState();
                break;
            case '\n':
                // Enter ends the word, with correction, before the key is sent.
                finishWord(ic);
                updateSuggestions();
                // The editor's action (go, send, ...) when it has one, else a new line.
                sendKeyChar('\n');
                updateShiftState();
                break;
            default:
                // Every other code is treated as a character.
                handleCharacter(ic, primaryCode);
                break;
        }
    }

    private void handleCharacter(InputConnection ic, int code) {
        // The code is upper-cased only on the letters while shifted; the symbol keyboards are
        // never changed.
        if (keyboardView.getKeyboard() == lettersKeyboard && keyboardView.isShifted()) {
            code = Character.toUpperCase(code);
        }
        // Letters build the word. An apostrophe joins it only after a letter, so "don't" stays one
        // word, while a leading apostrophe is committed on its own.
        if (Character.isLetter(code) || (code == '\'' && composing.length() > 0)) {
            composing.appendCodePoint(code);
            ic.setComposingText(composing, 1);
        } else {
            String text = String.valueOf(Character.toChars(code));
            // A space or punctuation ends the word with correction; anything else, such as a digit
            // or "+", ends it as typed.
            if (text.matches("[ \\p{P}]")) {
                finishWord(ic);
            } else {
                finishComposing(ic);
            }
            // Committed after the word is finished, so it follows the corrected word.
            ic.commitText(text, 1);
        }
        // Runs after every character; a non-letter empties the word, which clears the strip.
        updateSuggestions();
        updateShiftState();
    }

    /** Shortens the word being typed, else removes the selection or the character before the cursor. */
    private void handleDelete(InputConnection ic) {
        if (composing.length() > 0) {
            // One code point is removed, not one char, so a surrogate pair goes as a whole.
            composing.setLength(composing.offsetByCodePoints(composing.length(), -1));
            ic.setComposingText(composing, 1);
            updateSuggestions();
        } else if (!TextUtils.isEmpty(ic.getSelectedText(0))) {
            // Committing empty text replaces the selection, deleting it in one step.
            ic.commitText("", 1);
        } else {
            // With nothing selected, a delete key event lets the editor remove the character
            // before the cursor.
            sendDownUpKeyEvents(KeyEvent.KEYCODE_DEL);
        }
        updateShiftState();
    }

    /** On the letters: one tap shifts the next letter, a quick second tap locks capitals. */
    private void handleShift() {
        Keyboard keyboard = keyboardView.getKeyboard();
        // On the symbols, shift only flips between the two symbol pages.
        if (keyboard == symbolsKeyboard) {
            keyboardView.setKeyboard(symbolsShiftKeyboard);
        } else if (keyboard == symbolsShiftKeyboard) {
            keyboardView.setKeyboard(symbolsKeyboard);
        } else {
            long now = SystemClock.uptimeMillis();
            // A tap while locked turns capitals off entirely.
            if (capsLock) {
                capsLock = false;
                keyboardView.setShifted(false);
            } else if (keyboardView.isShifted() && now - lastShiftTime < CAPS_LOCK_TIMEOUT_MILLIS) {
                // A second tap within 300 ms while shifted locks and leaves shift on: taps at 0
                // and 200 ms lock, while taps at 0 and 400 ms shift and then unshift.
                capsLock = true;
            } else {
                keyboardView.setShifted(!keyboardView.isShifted());
            }
            // Recorded on every tap on the letters, so the window is measured from the previous
            // tap.
            lastShiftTime = now;
        }
    }

    @Override
    public void onPress(int primaryCode) {
        // soundOn and vibrateOn hold the values read by the last startKeyboard.
        if (soundOn) {
            KeyboardSoundManager.getInstance().playKeySound(this);
        }
        if (vibrateOn) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // A null vibrator service skips the vibration.
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION_MILLIS);
            }
        }
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        // Multi-character key output goes through commitText, so it also ends the word being
        // typed.
        commitText(text.toString());
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    @Override
    public void onBackToKeyboard() {
        inputView.switchPanel(1);
    }

    @Override
    public void onEmojiClick() {
        inputView.switchPanel(2);
    }

    @Override
    public void onFaceClick() {
        inputView.switchPanel(3);
    }

    @Override
    public void onGifClick() {
        inputView.switchPanel(4);
    }

    @Override
    public void onPicClick() {
        inputView.switchPanel(5);
    }

    @Override
    public void onHeartClick() {
        inputView.switchPanel(6);
    }

    @Override
    public void onSettingClick(boolean wasOpen, CandidatesVisibilityListener source) {
        inputView.setmSettingIndexListener(source);
        // The tapped source becomes the listener first; a tap on an open settings panel goes back
        // to the keyboard, and otherwise panel 7 opens.
        inputView.switchPanel(wasOpen ? 1 : 7);
    }

    @Override
    public void onEmojiPuzzleClick() {
        inputView.switchPanel(8);
    }

    @Override
    public void onPictureClick() {
        inputView.switchPanel(9);
    }

    @Override
    public void onEditorClick() {
        inputView.switchPanel(10);
    }

    @Override
    public void onCloseClick() {
        // Asks the system to hide the keyboard; onWindowHidden then sends the hidden broadcast.
        requestHideSelf(0);
    }

    @Override
    public void onArrowRightClick() {
        // Hands the strip's current words to the InputView to show.
        inputView.showSuggestions(suggestionStripView.getmSuggestedWords());
    }

    @Override
    public void onCandidateBackClick() {
        inputView.showKeyboard();
    }
}
