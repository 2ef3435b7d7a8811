/*
 * Gives the panel tests one method per user or host action: toolbar and panel taps, typing,
 * selection reports, pager pages and list cells. Every action ends with idle(), which runs
 * TestSupport.idle(200) so queued main-thread work such as building a panel or committing text is
 * done before the test asserts. The input view is found by walking up from
 * R.id.main_keyboard_frame, and the panel through ViewSwitcher's current view. Both are looked up
 * on every call, so a rebuilt view is always the one used.
 */
package com.brinedor.fotoime.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.inputmethod.latin.InputView;
import com.android.inputmethod.latin.LatinIME;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import testsupport.TestSupport;

/**
 * The host's part: an editor in an activity, the keyboard service bound to it through
 * doStartInput, and the keyboard's own window, with its input view, shown over the activity.
 * The tests end the keyboard with TestSupport.stopKeyboard(), so that later tests don't see it.
 */
class KeyboardHarness {
    /**
     * Hosts the editor and provides context for preferences, files and started intents.
     */
    final Activity activity;
    final EditText editor;
    /**
     * The keyboard service under test, bound to the editor.
     */
    final LatinIME ime;

    KeyboardHarness() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        editor = new EditText(activity);
        // The service is started and its window shown before the editor becomes the activity's
        // content.
        ime = TestSupport.startKeyboard();
        TestSupport.showKeyboardWindow(activity, ime);
        activity.setContentView(editor);
        editor.requestFocus();
        // Key events from the keyboard reach only a window that has the focus.
        controller.windowFocusChanged(true);
        // Binds the service to the editor only after the editor holds focus and the window has
        // focus.
        TestSupport.startInput(ime, editor);
        idle();
    }

    /** The input view the keyboard shows now: a theme, height or font change builds a new one. */
    InputView inputView() {
        // The first getWindow gives the service's dialog, the second that dialog's Window; the
        // parent of the keyboard frame is the InputView.
        return (InputView) ime.getWindow().getWindow().getDecorView().findViewById(R.id.main_keyboard_frame).getParent();
    }

    static void idle() {
        TestSupport.idle(200);
    }

    /** A finger's short press on the view, which is shown. */
    static void press(View view) {
        // A press on a hidden view fails here, not later with a puzzling wrong result.
        assertTrue(view.isShown());
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp at point (1,1) with no meta state, making a tap as short
        // as possible.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    void tapToolbar(int id) {
        // Looks the button up in the current input view, so a rebuilt input view is still reached.
        press(inputView().findViewById(id));
    }

    View panel() {
        return ViewSwitcher.getInstance().getCurrentView();
    }

    /** Opens the toolbar button's panel: of that class, and its delete button leaves the empty editor empty. */
    View openPanel(int toolbarButton, Class<?> panelClass, int deleteButton) {
        tapToolbar(toolbarButton);
        View panel = panel();
        assertEquals(panelClass, panel.getClass());
        // The delete press runs while the editor is still empty, so it must leave the text at "".
        click(panel, deleteButton);
        assertEquals("", text());
        return panel;
    }

    /** The panel's keyboard button shows the keys again in the panel's place. */
    void backToKeys(View panel, int keyboardButton) {
        click(panel, keyboardButton);
        assertEquals(View.VISIBLE, inputView().keyboardView.getVisibility());
        // The panel container is hidden again once the keys return.
        assertEquals(View.GONE, inputView().findViewById(R.id.emoji_view_container).getVisibility());
    }

    void click(View parent, int id) {
        // performClick runs the listener directly, with no touch events; idle lets its effects
        // settle.
        parent.findViewById(id).performClick();
        idle();
    }

    /** The host tells the keyboard where the editor's selection is now. */
    void syncSelection() {
        // Reports the editor's current selection; the composing span is passed as -1, meaning
        // there is none.
        ime.onUpdateSelection(-1, -1, editor.getSelectionStart(), editor.getSelectionEnd(), -1, -1);
    }

    /** Types the text through the keyboard service. */
    void type(String text) {
        // Text goes through the service's commitText, as keyboard input would, not straight into
        // the EditText.
        ime.commitText(text);
        idle();
        // The cursor now sits after the typed text, and the service is told so.
        syncSelection();
    }

    String text() {
        return editor.getText().toString();
    }

    /** The page of a panel's pager at the index, shown. */
    static RecyclerView page(View panel, int pagerId, int index) throws Exception {
        ViewPager pager = (ViewPager) panel.findViewById(pagerId);
        // Switching without smooth scrolling lets the page settle after a single idle.
        pager.setCurrentItem(index, false);
        idle();
        // ViewPager children are not kept in page order, so each child's page index is read from
        // the private LayoutParams field "position".
        Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
        position.setAccessible(true);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (position.getInt(child.getLayoutParams()) == index) {
                return (RecyclerView) child;
            }
        }
        // The pager keeps only the pages near the current one, so an index it has not built is not
        // found.
        throw new AssertionError("page " + index + " not shown");
    }

    /** Taps the cell at the adapter position: the cell itself, or the child that takes taps. */
    static void tapCell(RecyclerView list, int position) {
        // The holder only exists once its row is laid out, so the row is scrolled to first.
        list.scrollToPosition(position);
        idle();
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        clickable(cell).performClick();
        idle();
    }

    static void longPressCell(RecyclerView list, int position) {
        // No scroll here, so the row must already be laid out, or findViewHolderForAdapterPosition
        // gives null.
        clickable(list.findViewHolderForAdapterPosition(position).itemView).performLongClick();
        idle();
    }

    /**
     * Depth-first search for the first view with a click listener. A leaf, or a view that has a
     * listener, is returned as it is. A group in which no descendant has a listener is returned
     * itself, so performClick still reaches it.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = clickable(group.getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }
}
