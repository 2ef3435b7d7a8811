/*
 * Robolectric tests for the launch path. SplashActivity asks for three permissions, plays its
 * intro and then opens ActiveActivity. ActiveActivity is the setup wizard and shows whichever of
 * the enable and select steps is left. SetupStep1Activity shows a hint dialog while the user is in
 * the system settings. Permission answers are made by handing the splash the result intent of its
 * captured request, and timing is driven by idling the main looper for set spans; the wizard
 * depends on setKeyboard, on window focus from the ActivityController, and on a preference that
 * lets it show only once.
 */
package com.brinedor.fotoime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.idle;
import static testsupport.TestSupport.nextStarted;
import static testsupport.TestSupport.nextStartedClass;
import static testsupport.TestSupport.setKeyboard;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import com.brinedor.fotoime.ActiveActivity;
import com.brinedor.fotoime.SetupStep1Activity;
import com.brinedor.fotoime.SplashActivity;
import com.brinedor.fotoime.ui.MainActivity;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.InputMethodManagerShadow;

/** The launcher path: splash, permissions, setup wizard. */
@RunWith(RobolectricTestRunner.class)
public class SplashAndSetupTest {
    /**
     * The same three permissions, in this order, are granted in the happy path and named in the
     * fake answer.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    /** Answers the splash's permission request the way the system does. */
    private static void answerPermissions(SplashActivity splash, int result) {
        // The permission request is captured as an intent started for result.
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        // Removes the same request from the queue of started intents, so later nextStarted calls
        // don't return it.
        nextStarted(splash);
        // Every permission gets the same result; the array length must match PERMISSIONS.
        int[] results = {result, result, result};
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // RESULT_OK with the names and results extras is delivered as the answer to the captured
        // request.
        shadowOf(splash).receiveResult(request.intent, android.app.Activity.RESULT_OK, answer);
    }

    @Test
    public void grantedPermissionsPlayTheAnimationsThenOpenTheWizard() {
        // Granted up front, so the splash asks for nothing and goes straight to its animations.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 900 ms nothing has been started and the background is still INVISIBLE. The wizard
        // follows within the 10 s idled next, with the background fully opaque and both texts
        // shown.
        idle(900);
        assertNull(nextStarted(splash));
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.fl_bg).getVisibility());
        idle(10000);
        assertEquals(ActiveActivity.class.getName(), nextStartedClass(splash));
        assertTrue(splash.isFinishing());
        assertEquals(1.0f, splash.findViewById(R.id.fl_bg).getAlpha(), 0.0f);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_app_name).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_detail).getVisibility());
    }

    @Test
    public void deniedPermissionsAskUntilGrantedOrCancelled() {
        // Cancel closes the splash.
        SplashActivity cancelled = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Denied: a dialog asks again, and its negative button finishes the splash.
        answerPermissions(cancelled, PackageManager.PERMISSION_DENIED);
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(cancelled.isFinishing());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermissions(splash, PackageManager.PERMISSION_DENIED);
        idle(2000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // While permissions are missing, back neither dismisses the dialog nor finishes the
        // splash.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        // Settings opens the app's details page and asks again on return.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The positive button opened the app's details page, addressed by a package: URI.
        Intent details = nextStarted(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + splash.getPackageName(), details.getDataString());
        // Granted before the result arrives, so the check made on return lets the splash go on to
        // the wizard, even though the result code is RESULT_CANCELED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(splash).receiveResult(details, android.app.Activity.RESULT_CANCELED, null);
        idle(10000);
        assertEquals(ActiveActivity.class.getName(), nextStartedClass(splash));
    }

    /** The wizard in front with the keyboard enabled or not: it shows only the step that is left. */
    private static ActivityController<ActiveActivity> startWizard(boolean enabled) throws Exception {
        // Selected is always false here, so the wizard never hands over to the main screen in
        // these setups.
        setKeyboard(enabled, false);
        ActivityController<ActiveActivity> controller = Robolectric.buildActivity(ActiveActivity.class).setup();
        // Focus makes the wizard read the keyboard state and choose the step to show.
        controller.windowFocusChanged(true);
        ActiveActivity wizard = controller.get();
        // enable and active are never both visible: exactly one step is left.
        assertEquals(enabled ? View.GONE : View.VISIBLE, wizard.findViewById(R.id.enable).getVisibility());
        assertEquals(enabled ? View.VISIBLE : View.GONE, wizard.findViewById(R.id.active).getVisibility());
        return controller;
    }

    @Test
    public void wizardWithKeyboardNotEnabledOpensTheSettingsAndNoticesEnabling() throws Exception {
        ActiveActivity wizard = startWizard(false).get();
        // After opening the settings, the wizard starts SetupStep1Activity about 300 ms later and
        // then starts nothing more.
        wizard.findViewById(R.id.go_enable).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, nextStarted(wizard).getAction());
        idle(300);
        assertEquals(SetupStep1Activity.class.getName(), nextStartedClass(wizard));
        idle(1000);
        assertNull(nextStarted(wizard));

        // Once the keyboard is enabled, within about 200 ms the wizard brings itself back with
        // FLAG_ACTIVITY_CLEAR_TOP, and does so only once in the following second.
        setKeyboard(true, false);
        idle(200);
        Intent back = nextStarted(wizard);
        assertEquals(ActiveActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        idle(1000);
        assertNull(nextStarted(wizard));
    }

    @Test
    public void wizardWithKeyboardEnabledOnlyOpensThePicker() throws Exception {
        ActivityController<ActiveActivity> controller = startWizard(true);
        ActiveActivity wizard = controller.get();
        // Enabled: the only step left is the picker, shown by the input method manager rather than
        // an activity.
        wizard.findViewById(R.id.go_active).performClick();
        assertEquals(1, InputMethodManagerShadow.get().pickerShown);

        // Picked in the picker: the wizard hands over to the main screen when focus returns.
        setKeyboard(true, true);
        controller.windowFocusChanged(false).windowFocusChanged(true);
        assertEquals(MainActivity.class.getName(), nextStartedClass(wizard));
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void laterLaunchesGoStraightToTheMainScreen() throws Exception {
        setKeyboard(false, false);
        ActiveActivity first = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        assertFalse(first.isFinishing());
        // The first launch records active_activity_show_once in the default preferences and stays
        // open; back then leaves for the main screen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).getBoolean("active_activity_show_once", false));
        first.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStartedClass(first));

        // Every later launch finishes at once and forwards to the main screen.
        ActiveActivity again = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStartedClass(again));
    }

    @Test
    public void hintDialogNamesTheKeyboardAndClosesWithIt() {
        SetupStep1Activity hint = Robolectric.buildActivity(SetupStep1Activity.class).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView title = (android.widget.TextView) dialog.findViewById(R.id.foto_wizard_title);
        // The title is the enable_keyboard string formatted with the keyboard's name; the enable
        // button closes the dialog and finishes the activity.
        assertEquals(hint.getString(R.string.enable_keyboard, hint.getString(R.string.english_ime_name)), title.getText().toString());
        dialog.findViewById(R.id.foto_wizard_enable_bt).performClick();
        idle(100);
        assertTrue(hint.isFinishing());
    }
}
