/*
 * Boots the app and its keyboard in Robolectric with native graphics and saves what each one
 * draws. startApp follows the package's launch intent from screen to screen. It builds each
 * activity with setup(), runs the main looper, then takes the next intent that screen started.
 * startKeyboard creates the LatinIME service and hands it an EditText's connection through
 * TestSupport.startInput. Both tests end in writePng, which draws a view into a bitmap and writes
 * it under target.
 */
package example;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.TestSupport.startInput;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.inputmethod.latin.LatinIME;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program as a device would, doing only the host's part: the application and its
 * launcher activity, the screens it opens, then the input method with an editor bound to it.
 * Prints each screen reached and writes a PNG of the last one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user accepts the permissions the app asks for at its first start
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // The cap of five stops a chain of screens that keep starting one another; intent becomes
        // null when the last screen started nothing.
        for (int i = 0; i < 5 && intent != null; i++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen reached: " + type.getName());
            // Ten seconds of looper time let delayed posts run, so a screen that starts the next
            // one after a delay is still seen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            intent = shadowOf(screen).getNextStartedActivity();
        }
        View window = screen.getWindow().getDecorView();
        writePng(window, window.getWidth(), window.getHeight(), "start-example-app.png");
    }

    @Test
    public void startKeyboard() throws Exception {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        // create() runs only onCreate, so the input view is made and set here by hand.
        View inputView = ime.onCreateInputView();
        ime.setInputView(inputView);
        startInput(ime, new EditText(RuntimeEnvironment.getApplication()));
        System.out.println("keyboard shown: " + inputView.getClass().getName());
        int width = ime.getResources().getDisplayMetrics().widthPixels;
        // Width is fixed to the display's and height left UNSPECIFIED, so the view reports its own
        // height; layout then gives it that size, which draw needs.
        inputView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        inputView.layout(0, 0, width, inputView.getMeasuredHeight());
        writePng(inputView, width, inputView.getMeasuredHeight(), "start-example-keyboard.png");
    }

    private static void writePng(View view, int width, int height, String name) throws Exception {
        // createBitmap throws on a side of 0, which a view that was never laid out can report, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File path = new File("target", name);
        path.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + path);
    }
}
