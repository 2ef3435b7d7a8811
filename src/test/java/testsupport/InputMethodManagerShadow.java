/*
 * A Robolectric shadow of InputMethodManager that counts calls to showInputMethodPicker and
 * answers the enabled-subtype query with a list the test fills. get() reaches the shadow of the
 * application's own manager, so a test can read the count and add subtypes through it.
 */
package testsupport;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The system calls that the stock shadow leaves out, for every test (src/test/resources/robolectric.properties):
 * the picker is counted, and the enabled languages of the keyboard are the ones a test names, none by
 * default. Each test gets a new manager, so it starts with no picker shown and no language named.
 */
@Implements(InputMethodManager.class)
public class InputMethodManagerShadow extends ShadowInputMethodManager {
    public int pickerShown;
    public final List<InputMethodSubtype> enabledSubtypes = new ArrayList<>();

    /** The shadow of the manager the app's screens and the keyboard get. */
    public static InputMethodManagerShadow get() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE));
    }

    @Implementation
    protected void showInputMethodPicker() {
        pickerShown++;
    }

    @Implementation
    protected List<InputMethodSubtype> getEnabledInputMethodSubtypeList(InputMethodInfo info, boolean allowImplicit) {
        // Returns the live list, not a copy, whatever info and flag are passed, so subtypes a test
        // adds later are seen at once.
        return enabledSubtypes;
    }
}
