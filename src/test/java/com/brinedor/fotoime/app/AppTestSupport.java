package com.brinedor.fotoime.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The system's side of the keyboard setup, as the app's screens see it. */
class AppTestSupport {

    /** This app's keyboard as the system lists it, read from the manifest and res/xml/method.xml. */
    static InputMethodInfo keyboardInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent("android.view.InputMethod"), PackageManager.GET_META_DATA).get(0);
        return new InputMethodInfo(context, service);
    }

    /** Installs the keyboard, turns it on or off in the system list and makes it the one in use or not. */
    static void setKeyboard(boolean enabled, boolean selected) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputMethodInfo info = keyboardInfo();
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.setInputMethodInfoList(Collections.singletonList(info));
        imm.setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                selected ? info.getId() : "com.example.other/.OtherIme");
    }

    /**
     * The system calls that the stock shadow leaves out: the picker is counted, and the enabled
     * languages of the keyboard are the ones a test names.
     */
    @Implements(InputMethodManager.class)
    public static class ImeShadow extends ShadowInputMethodManager {
        static int pickerShown;
        static List<InputMethodSubtype> enabledSubtypes = new ArrayList<>();

        @Implementation
        protected void showInputMethodPicker() {
            pickerShown++;
        }

        @Implementation
        protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo info, boolean allowImplicit) {
            return enabledSubtypes;
        }
    }
}
