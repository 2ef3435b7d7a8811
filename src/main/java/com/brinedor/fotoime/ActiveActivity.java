/*
 * Guides the user through two setup steps for this keyboard: first enabling it in the system input
 * method settings, then selecting it as the current input method. Each time the window regains
 * focus, updateImeStatus reads both states from ImeStatusUtils and updateViews shows step one,
 * shows step two, or leaves for MainActivity once both are done. Tapping the enable button opens
 * the system settings, starts SetupStep1Activity 300 ms later, and starts InputMethodCheckHandler
 * polling every 200 ms. When the keyboard becomes enabled, the poll calls restart to bring this
 * screen back. A stored flag sends every launch after the first straight to MainActivity.
 */
package com.brinedor.fotoime;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.android.inputmethod.latin.utils.ImeStatusUtils;
import com.android.inputmethod.latin.utils.WeakHandler;
import com.crashlytics.android.Crashlytics;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.utils.ResourceUtils;
import com.brinedor.fotoime.views.ActiveAnimView;
import com.brinedor.fotoime.views.ChooseAnimView;

public class ActiveActivity extends Activity implements View.OnClickListener {
    private InputMethodManager inputMethodManager;
    /**
     * Polls the enabled state while the user is away in the settings screen; created in initialize
     * and cancelled in onDestroy.
     */
    private InputMethodCheckHandler handler;

    private TextView promptEnableView;

    private ChooseAnimView chooseAnimView;

    private TextView enablePromptView;
    private LinearLayout enableLayout;
    private Button goEnableButton;

    private ActiveAnimView activeAnimView;
    private LinearLayout activeLayout;
    private Button goActiveButton;

    private TextView setupOneView;
    private TextView setupTwoView;
    private TextView firstEnablePromptView;
    private TextView secondActivePromptView;
    private LinearLayout secondActiveLayout;

    private String activePromptText;
    private String enablePromptText;

    /**
     * Results of the last updateImeStatus call, read by updateViews; both stay false until the
     * window first gains focus.
     */
    private boolean imeEnabled;
    private boolean imeSelected;

    private SharedPreferences preferences;
    /**
     * In-memory copy of the stored first-launch flag; it starts false in each new instance, so on
     * creation checkShowOnce reads the stored value.
     */
    private boolean showOnce;
    private String showOnceKey = "active_activity_show_once";

    /**
     * CLEAR_TOP with SINGLE_TOP finishes the activities stacked above this one in its task and
     * brings the existing instance to the front instead of creating a new one; the focus gain that
     * follows refreshes the step views.
     */
    public void restart() {
        Intent intent = new Intent();
        intent.setClass(this, ActiveActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initialize();
    }

    private void initialize() {

        // Paired with the unregister call in onDestroy, which uses the same placement string.
        AdLoadingHelper.getInstance().register(this, "YOUR_PLACEMENT_ID");

        // Runs before setContentView; when it calls openMainActivity the activity is already
        // finishing, but initialize still builds the layout, the handler and the views.
        checkShowOnce();

        setContentView(R.layout.active_activity);

        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Created after inputMethodManager because the handler keeps that reference for its
        // checks.
        this.handler = new InputMethodCheckHandler(this, inputMethodManager);

        bindViews();

    }

    @Override
    protected void onDestroy() {

        AdLoadingHelper.getInstance().unregister(this, "YOUR_PLACEMENT_ID");

        super.onDestroy();
        // Removes queued checks, so no poll fires for this destroyed screen.
        if (handler != null) {
            handler.cancelCheck();
        }
    }

    /**
     * On the first launch the stored flag is false, so it is written as true with apply and the
     * screen stays. On any later launch the stored value is true and openMainActivity replaces
     * this screen. The branch that tests showOnce first only matters if this method runs again on
     * the same instance.
     */
    private void checkShowOnce() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
        }

        if (showOnce) {
            openMainActivity();
        } else {
            showOnce = preferences.getBoolean(showOnceKey, false);
            if (!showOnce) {
                preferences.edit().putBoolean(showOnceKey, true).apply();
                showOnce = true;
            } else {
                openMainActivity();
            }
        }
    }

    /**
     * Enabling or selecting the keyboard happens in other windows, such as settings or the picker,
     * so both flags are re-read from the system whenever this window regains focus.
     */
    private void updateImeStatus() {

        if (ImeStatusUtils.isInputMethodEnabled(this, inputMethodManager)) {
            this.imeEnabled = true;
        } else {
            this.imeEnabled = false;
        }

        if (ImeStatusUtils.isInputMethodSelected(this, inputMethodManager)) {
            this.imeSelected = true;
        } else {
            this.imeSelected = false;
        }

    }

    /**
     * Looks up every view that updateViews touches. This must run after setContentView and before
     * the first focus gain, or updateViews would dereference null fields.
     */
    private void bindViews() {

        this.setupOneView = (TextView) findViewById(R.id.setup_one);

        chooseAnimView = (ChooseAnimView) findViewById(R.id.choose_anim_view);
        chooseAnimView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        this.enableLayout = (LinearLayout) findViewById(R.id.enable);
        this.goEnableButton = (Button) findViewById(R.id.go_enable);
        this.goEnableButton.setOnClickListener(this);

        this.setupTwoView = (TextView) findViewById(R.id.setup_two);
        this.activeLayout = (LinearLayout) findViewById(R.id.active);
        this.goActiveButton = (Button) findViewById(R.id.go_active);
        this.goActiveButton.setOnClickListener(this);

        this.activeAnimView = (ActiveAnimView) findViewById(R.id.active_anim);
        this.promptEnableView = (TextView) findViewById(R.id.prompt_enable);

        this.firstEnablePromptView = (TextView) findViewById(R.id.first_enable_prompt);
        this.secondActivePromptView = (TextView) findViewById(R.id.second_active_prompt);
        this.secondActiveLayout = (LinearLayout) findViewById(R.id.second_active);
        this.enablePromptView = (TextView) findViewById(R.id.enable_prompt);

        setPromptTexts();

    }

    /**
     * Caches the two prompt strings that updateViews swaps into promptEnableView, and sets the
     * fixed step labels.
     */
    private void setPromptTexts() {

        enablePromptText = ResourceUtils.getString(R.string.setup_wizard_activity_prompt_enable);
        activePromptText = ResourceUtils.getString(R.string.setup_wizard_activity_prompt_active);

        setupOneView.setText(ResourceUtils.getString(R.string.setup_one));

        enablePromptView.setText(ResourceUtils.getString(R.string.setup_wizard_activity_enable_prompt));

        setupTwoView.setText(ResourceUtils.getString(R.string.setup_two));

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Only a focus gain triggers a refresh; losing focus when settings or the picker opens
        // leaves the views unchanged.
        if (hasFocus) {
            updateImeStatus();
            updateViews();
        }

    }

    /**
     * finish removes this screen, so going back from MainActivity does not return to the setup
     * steps.
     */
    private void openMainActivity() {

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * There are three outcomes. Enabled and selected leaves for MainActivity. Enabled only shows
     * step two: the active layout and picker button. Not enabled shows step one: the enable
     * layout. A selected but not enabled state also lands in step one. Between the two steps, the
     * two colour resources swap places on the step labels and prompts.
     */
    private void updateViews() {

        if (imeEnabled) {
            if (imeSelected) {
                activeAnimView.setFlag(true);
                openMainActivity();
            } else {
                promptEnableView.setText(activePromptText);
                setupOneView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));
                setupTwoView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));

                chooseAnimView.setSelect(true);
                enableLayout.setVisibility(View.GONE);
                activeLayout.setVisibility(View.VISIBLE);

                activeAnimView.setVisibility(View.VISIBLE);

                secondActivePromptView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));
                firstEnablePromptView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));

                secondActiveLayout.setVisibility(View.VISIBLE);
            }
        } else {

            promptEnableView.setText(enablePromptText);
            setupOneView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));
            setupTwoView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));

            firstEnablePromptView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color));
            secondActivePromptView.setTextColor(getResources().getColor(R.color.setup_wizard_activity_tv_color_enable));

            chooseAnimView.setSelect(false);

            enableLayout.setVisibility(View.VISIBLE);
            activeLayout.setVisibility(View.GONE);

            activeAnimView.setVisibility(View.GONE);
            secondActiveLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_enable:

                // A failed settings launch is caught inside openInputMethodSettings, so the
                // delayed launch and the polling below still run.
                openInputMethodSettings();

                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions from starting SetupStep1Activity are printed and
                            // swallowed, leaving whatever screen is already showing.
                            try {
                                startActivity(new Intent(ActiveActivity.this, SetupStep1Activity.class));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Polling stops only when the keyboard is found enabled, when the owner is gone,
                // or when onDestroy cancels it.
                handler.scheduleCheck();
                break;
            case R.id.go_active:
                // The picker's result is not returned here; the next focus gain picks it up
                // through updateImeStatus.
                showInputMethodPicker();
                break;
        }
    }

    private void showInputMethodPicker() {
        inputMethodManager.showInputMethodPicker();
    }

    private void openInputMethodSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_INPUT_METHOD_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Crashlytics.getInstance();
            Crashlytics.logException(e);
        }
    }

    @Override
    public void onBackPressed() {

        // Back always goes to MainActivity instead of the default finish-only behaviour.
        openMainActivity();

    }

    /**
     * Holds the activity through WeakHandler and reads it back with getOwner, checking for null
     * before each use.
     */
    private static final class InputMethodCheckHandler extends WeakHandler<ActiveActivity> {
        private static final int CHECK_INPUT_METHOD_ENABLED = 0;
        private static final long CHECK_INPUT_METHOD_ENABLED_DELAY = 200; // 200ms

        private final InputMethodManager inputMethodManager;

        public InputMethodCheckHandler(ActiveActivity ownerInstance, InputMethodManager inputMethodManager) {
            super(ownerInstance);
            this.inputMethodManager = inputMethodManager;
        }

        @Override
        public void handleMessage(Message msg) {
            ActiveActivity ownerInstance = getOwner();
            // A missing owner drops the message without rescheduling, which ends the poll.
            if (ownerInstance == null) {
                return;
            }

            switch (msg.what) {
                case CHECK_INPUT_METHOD_ENABLED:

                    // Once the keyboard is enabled, restart runs and the break skips
                    // scheduleCheck, ending the chain. Otherwise, including when the check throws,
                    // the next check is queued. For example, enabling after about 1 s takes around
                    // five 200 ms polls.
                    try {
                        if (ImeStatusUtils.isInputMethodEnabled(ownerInstance, inputMethodManager)) {

                            ownerInstance.restart();
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    scheduleCheck();
                    break;
            }

        }

        public void scheduleCheck() {
            final Message msg = obtainMessage(CHECK_INPUT_METHOD_ENABLED);
            sendMessageDelayed(msg, CHECK_INPUT_METHOD_ENABLED_DELAY);
        }

        public void cancelCheck() {
            // Drops every pending check message still queued on this handler.
            removeMessages(CHECK_INPUT_METHOD_ENABLED);
        }
    }

}
