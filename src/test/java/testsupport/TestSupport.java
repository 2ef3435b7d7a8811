/*
 * Static helpers that play the system's part for tests. They run the main looper, list, enable and
 * select the keyboard in the input-method settings, start and stop the LatinIME service, attach
 * its window to an activity and hand it an editor's connection. They also read back started
 * activities, sent broadcasts and the theme preference. The service from startKeyboard is kept in
 * one static field until stopKeyboard destroys it, so a test that starts it should stop it before
 * the next test.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

/** What the tests of every area share: the system's side of the keyboard and of the app's screens. */
public class TestSupport {
    public static final String UPDATE_THEME = "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action";

    /** Runs the main looper's tasks that are due now. */
    public static void idle() {
        // Runs only tasks due at the current fake time; the clock does not advance, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's tasks that fall due within the next millis. */
    public static void idle(long millis) {
        // Advances the looper's clock by millis and runs every task that falls due on the way;
        // idle(500) runs what was posted for up to half a second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The word list of that name, once the app has recorded it as installed (ten seconds at most). */
    public static File awaitWordList(String name) throws InterruptedException {
        File words = new File(AnalyticsUtils.getDictionaryDirPath() + name);
        SharedPreferences installed = RuntimeEnvironment.getApplication().getSharedPreferences("foto_download_dicts", Context.MODE_PRIVATE);
        // name must start with main_, and the set holds the name without it: main_en_us is looked
        // up as en_us. A name shorter than five characters throws here.
        String dictName = name.substring("main_".length());
        // 200 rounds of 50 ms make the ten seconds. Each round sleeps in real time so that work
        // off the main thread can go on, then runs due looper tasks. The set is read anew each
        // round.
        for (int i = 0; i < 200 && !installed.getStringSet("foto_dicts_had_download_list", Collections.<String>emptySet()).contains(dictName); i++) {
            Thread.sleep(50);
            idle();
        }
        // The file is returned even when the wait ran out, so a caller must check that it exists.
        return words;
    }

    /** This app's keyboard as the system lists it, read from the manifest and res/xml/method.xml. */
    public static InputMethodInfo keyboardInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // get(0) takes the first service answering the InputMethod action and throws when the
        // manifest declares none. GET_META_DATA is needed because InputMethodInfo reads the
        // method's XML from that meta-data.
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
        return new InputMethodInfo(context, service);
    }

    /** Installs the keyboard, turns it on or off in the system list and makes it the one in use or not. */
    public static void setKeyboard(boolean enabled, boolean selected) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodInfo info = keyboardInfo();
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.setInputMethodInfoList(Collections.singletonList(info));
        // The keyboard is always installed; enabled only chooses whether it is also in the enabled
        // list.
        imm.setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        // Selection is the DEFAULT_INPUT_METHOD secure setting: this keyboard's id when selected,
        // otherwise an id that is in neither list, so no comparison with this keyboard's id
        // matches.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                selected ? info.getId() : "com.example.other/.OtherIme");
    }

    /**
     * Holds the last service startKeyboard built; a second start before stopKeyboard replaces it
     * here.
     */
    private static ServiceController<LatinIME> keyboard;

    /** The keyboard service created with its input view, as the system starts it; stopKeyboard() ends it. */
    public static LatinIME startKeyboard() {
        keyboard = Robolectric.buildService(LatinIME.class).create();
        keyboard.get().setInputView(keyboard.get().onCreateInputView());
        return keyboard.get();
    }

    /**
     * The system's part in showing the keyboard: its window with the input area, in which the
     * keyboard puts its input view, over the host activity. The window never takes the focus.
     */
    public static void showKeyboardWindow(Activity host, LatinIME keyboard) {
        // getWindow() gives the service's dialog; the decor view of that dialog's window is what
        // gets added to the host.
        View decor = keyboard.getWindow().getWindow().getDecorView();
        ((View) decor.findViewById(R.id.main_keyboard_frame).getParent().getParent()).setVisibility(View.VISIBLE);
        // Added as a panel of the host at full width and its own height; FLAG_NOT_FOCUSABLE leaves
        // the focus, and with it the editor, in the host.
        host.getWindowManager().addView(decor, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT));
    }

    /** Destroys the keyboard that startKeyboard() started, so that the next test starts without it. */
    public static void stopKeyboard() {
        // A second call, or one with no keyboard started, does nothing; clearing the field keeps a
        // destroyed service from reaching the next test.
        if (keyboard != null) {
            keyboard.destroy();
            keyboard = null;
        }
    }

    /** The background of the running keyboard's main frame, as the keyboard built it for the theme in use. */
    public static Drawable keyboardBackground(LatinIME keyboard) {
        // Reads the background from the frame inside the service's window; it gives null when the
        // frame has no background.
        return keyboard.getWindow().getWindow().getDecorView().findViewById(R.id.main_keyboard_frame).getBackground();
    }

    /** The host's part: hands the editor's connection to the keyboard through doStartInput and starts the input view. */
    public static void startInput(LatinIME ime, EditText editor) throws Exception {
        EditorInfo info = new EditorInfo();
        // The EditText fills info with its input type and options, as the system would before
        // starting input.
        InputConnection connection = editor.onCreateInputConnection(info);
        // doStartInput is not public, so it is reached by reflection. The final false marks a new
        // input rather than a restart.
        Method doStartInput = InputMethodService.class.getDeclaredMethod("doStartInput",
                InputConnection.class, EditorInfo.class, boolean.class);
        doStartInput.setAccessible(true);
        doStartInput.invoke(ime, connection, info, false);
        // Called directly because no window show step would call it.
        ime.onStartInputView(info, false);
        // Runs what the start of input posted to the main looper, so its effects are in place when
        // this returns.
        idle();
    }

    /** The main screen as the app opens it, with these extras, after its first half second. */
    public static ActivityController<MainActivity> startMainScreen(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtras(extras);
        // setup() takes the activity through create, start and resume and makes it visible before
        // the half second of looper time runs.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(500);
        return main;
    }

    public static Intent nextStarted(ContextWrapper context) {
        // Takes the next started intent off the shadow's queue, so each one is returned only once;
        // null when none is left.
        return shadowOf(context).getNextStartedActivity();
    }

    /** The class name of the next activity started from the context, or null when none was. */
    public static String nextStartedClass(ContextWrapper context) {
        Intent intent = nextStarted(context);
        // The intent is expected to name a component, as the explicit intents the app starts do.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static boolean broadcastSent(String action) {
        // Scans every broadcast the application has sent so far; the list is not cleared, so a
        // match from earlier in the same test counts.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    /** The id of the keyboard theme in use, as the keyboard reads it. */
    public static String themeId() {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the keyboard's theme key from the default preferences, giving "16" when none is
        // stored.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("prefkeyboard_layout_20110916", "16");
    }
}
