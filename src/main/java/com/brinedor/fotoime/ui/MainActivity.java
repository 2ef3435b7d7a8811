/*
 * Hosts the keyboard app's main screen. It shows a tabbed pager of five fragments, a navigation
 * drawer whose items are dispatched through a title-keyed action map, and a banner that asks the
 * user to enable or select the keyboard. onCreate builds the views, then refreshKeyboardState
 * decides whether the banner shows and sets the shared AppFlags.keyboardActive flag, which the
 * drawer's language item reads later. The "fragment_position" intent extra picks the starting tab
 * and another extra can open the drawer, and onNewIntent does the same for a running instance.
 * One-time analytics events are guarded by boolean flags in the private preference file.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.AdLoadingHelper;
import com.android.inputmethod.latin.LatinImeInitializer;
import com.android.inputmethod.latin.utils.ImeStatusUtils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.AboutActivity;
import com.brinedor.fotoime.DownloadedActivity;
import com.brinedor.fotoime.KeyboardHeightActivity;
import com.brinedor.fotoime.PreviewKeyboardInTabEmojiActivity;
import com.brinedor.fotoime.RateImeActivity;
import com.brinedor.fotoime.SettingsActivity;
import com.brinedor.fotoime.emoji.EmojiPackFragment;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.AppFlags;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.brinedor.fotoime.utils.ImeSetupHelper;
import com.brinedor.fotoime.utils.Logger;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    private Context context;
    /**
     * The list ThemeUtils returns, kept by reference, so the three default names added in onCreate
     * when it is empty show up here too.
     */
    public ArrayList<String> gifNames;

    private InputMethodManager inputMethodManager;
    /**
     * The private file "com.brinedor.fotoime.pref", which holds the one-time analytics flags and
     * the setup flags read by refreshKeyboardState and onDestroy.
     */
    private SharedPreferences prefs;
    private SharedPreferences defaultPrefs;

    /**
     * This app's InputMethodInfo, from AnalyticsUtils. The drawer's language item does nothing
     * while it is null.
     */
    private InputMethodInfo imeInfo;

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Shown only when more than a day has passed since the last gift click; see onCreate.
     */
    private View giftRedCircle;
    private RelativeLayout giftAdLayout;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private SimpleDraweeView gifView;
    private TextView pipTextView;
    private LinearLayout pipLayout;

    private EmojiPackFragment emojiFragment;

    /**
     * True after onSaveInstanceState (Honeycomb and later) and after onStop, and false again in
     * onCreate, onStart and onResume. onKeyDown swallows every key while it is true.
     */
    private boolean inBackground;

    // fragment positions
    private int[] tabTitleIds = {R.string.foto_choose_second_item_theme,
            R.string.foto_emoji,
            R.string.foto_font,
            R.string.foto_theme_customize,
            R.string.foto_choose_second_item_local,
            R.string.foto_choose_sound_local};
    // end fragment positions
    private Handler handler = new Handler();
    /**
     * Cached by refreshKeyboardState and by the banner's click listener; onActivateClicked decides
     * which setup prompt to show from these two flags.
     */
    private boolean keyboardEnabled = false;
    private boolean keyboardSelected = false;
    /**
     * Tab to show first. It comes from the "fragment_position" extra and defaults to 0, the themes
     * page.
     */
    private int startPosition = 0;
    /**
     * Keyed by the drawer item's visible title text, so the strings used in initMenuActions must
     * match the menu titles exactly for a lookup to hit.
     */
    private HashMap<CharSequence, MainActivity.MenuAction> menuActions = new HashMap<>();

    /**
     * actionType is read by the switch in setupNavigation: 1, 4 and 5 start targetClass, 2 opens
     * language choice, 3 shows the themes page, 6 opens the rate screen.
     */
    private class MenuAction {
        /**
         * Used for actions that launch an activity; titleRes stays 0.
         */
        MenuAction(int type, Class clzz) {
            this.actionType = type;
            this.targetClass = clzz;
        }

        /**
         * Used for actions that carry a title resource; targetClass stays null. A call such as new
         * MenuAction(2, null) binds to the Class constructor, because null cannot convert to int.
         */
        MenuAction(int type, int nameTitle) {
            this.actionType = type;
            this.titleRes = nameTitle;
        }

        public int titleRes;
        public int actionType;
        public Class targetClass;
    }

    /**
     * Asks ImeStatusUtils whether this keyboard is the current input method, using the application
     * context.
     */
    public boolean isInputMethodSelected() {
        return ImeStatusUtils.isInputMethodSelected(getApplicationContext(), inputMethodManager);
    }

    /**
     * Hands off to ImeSetupHelper with the private prefs and the cached InputMethodManager.
     */
    public void openKeyboardSettings() {
        ImeSetupHelper.promptSelectKeyboard(this, prefs, inputMethodManager);
    }

    public void hideKeyboard() {
        if (inputMethodManager != null) {
            // The toolbar's token works because any view attached to this window identifies it.
            // HIDE_NOT_ALWAYS leaves a keyboard that was forced open on screen.
            inputMethodManager.hideSoftInputFromWindow(toolbar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void openPreview(int action, int extra) {
        Intent intent = new Intent(this, PreviewKeyboardInTabEmojiActivity.class);
        intent.putExtra("toggle_action", action);
        intent.putExtra("toggle_extra", extra);
        startActivity(intent);
        // A zero transition shows the preview with no window animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化输入法
        LatinImeInitializer.init(getApplicationContext());

        setContentView(R.layout.resources_choose_activity);
        inBackground = false;

        // Read before setupViewPager, which uses it as the initial page.
        if (getIntent() != null) {
            startPosition = getIntent().getIntExtra("fragment_position", 0);
        }
        Log.d(TAG, "onCreate fragment_position-->>" + startPosition);

        context = this;
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        prefs = getSharedPreferences("com.brinedor.fotoime.pref", MODE_PRIVATE);
        imeInfo = AnalyticsUtils.getInputMethodInfo(this, inputMethodManager);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // actionbar以及drawlayout
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Making the toolbar the action bar is what lets getSupportActionBar below return it.
        setSupportActionBar(toolbar);

        giftAdLayout = (RelativeLayout) this.findViewById(R.id.foto_gift_ad);
        if (GiftPrefs.isAdFree()) {
            giftAdLayout.setVisibility(View.GONE);
        }

        giftRedCircle = this.findViewById(R.id.foto_theme_gift_red_circle);

        long lastChangeTime = GiftPrefs.getLastGiftClickTime();
        long currentTime = System.currentTimeMillis();
        long diffMillis = currentTime - lastChangeTime;
        // Example: a last click 30 hours ago gives a diff of 108,000,000 ms, which is more than
        // the 86,400,000 ms in a day, so the red dot is shown.
        boolean isGiftReadyForChange = diffMillis > DateUtils.DAY_IN_MILLIS;

        if (isGiftReadyForChange) {
            giftRedCircle.setVisibility(View.VISIBLE);
        } else {
            giftRedCircle.setVisibility(View.GONE);
        }

        ActionBar actionBar = getSupportActionBar();
        // The home button shows a menu icon, and onOptionsItemSelected turns its press into
        // opening the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.choose_resource_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);

        pipLayout = (LinearLayout) findViewById(R.id.activate_keyboard_pip);
        pipTextView = (TextView) findViewById(R.id.activate_keyboard_pip_tv);
        // Re-reads both keyboard states at click time, so the prompt matches the system even if no
        // focus change has refreshed them.
        pipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ImeStatusUtils.isInputMethodEnabled(MainActivity.this, inputMethodManager)) {
                    keyboardEnabled = true;
                } else {
                    keyboardEnabled = false;
                }
                if (ImeStatusUtils.isInputMethodSelected(MainActivity.this, inputMethodManager)) {
                    keyboardSelected = true;
                } else {
                    keyboardSelected = false;
                }
                onActivateClicked();
            }
        });
        // A click listener makes the banner clickable, so it absorbs taps; only its text view
        // starts setup.
        pipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                return;
            }
        });

        // Needs pipLayout and prefs, so it must run after both are assigned.
        refreshKeyboardState();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        ArrayList<String> gifNames = ThemeUtils.getGifNames();
        this.gifNames = gifNames;

        // 列表为空时，使用默认的gif名称
        if (gifNames.size() == 0) {
            gifNames.add("balloon01.gif");
            gifNames.add("bulb03.gif");
            gifNames.add("eye02.gif");
        }

        // 给headcontent赋值
        if (navigationView != null) {
            if (GiftPrefs.isAdFree()) {
                Menu menu = navigationView.getMenu();
                MenuItem noAdsItem = menu.findItem(R.id.foto_nav_no_ads);
                noAdsItem.setVisible(false);
            }

            // The listener looks up menuActions only when an item is clicked, so filling the map
            // later in initMenuActions is enough.
            setupNavigation(navigationView);

            View header = navigationView.getHeaderView(0);
            TextView headTextView = (TextView) header.findViewById(R.id.nav_head_text);
            headTextView.setText(getString(R.string.english_ime_name) + "(V1.0.6)");
        }

        // Must come before setupTabs, which links the tabs to this pager and reads its adapter's
        // titles.
        setupViewPager();
        setupTabs();

        initMenuActions();

        // Logs the first-open event only while the flag is unset, then sets the flag.
        if (!prefs.getBoolean("hasOpenSettingsActivity", false)) {
            AnalyticsUtils.logEvent("FIRST_OPEN_SETTINGS");
            prefs.edit().putBoolean("hasOpenSettingsActivity", true).apply();
        }

        // The language event goes to Flurry and, when Fabric is initialized, to Answers.
        // Exceptions are only printed, and the flag is set afterwards either way, so the event is
        // tried once.
        if (!prefs.getBoolean("LANGAGEStatisticalDataDefaultLauncher", false)) {

            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("systemLaunguage", Locale.getDefault().getDisplayLanguage());
                FlurryAgent.logEvent("CURRENT_USER_LANGUAGE", params);

                if (Fabric.isInitialized()) {
                    CustomEvent quantityEvent = new CustomEvent("CURRENT_USER_LANGUAGE");
                    quantityEvent.putCustomAttribute("systemLaunguage", Locale.getDefault().getDisplayLanguage());
                    Answers.getInstance().logCustom(quantityEvent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            prefs.edit().putBoolean("LANGAGEStatisticalDataDefaultLauncher", true).apply();
        }

        Intent startIntent = getIntent();

        // 根据intent参数决定是否打开drawer
        if (startIntent != null) {

            // Opens the drawer when the launching intent asks for it; any failure is only printed.
            if (startIntent.getBooleanExtra(AppFlags.EXTRA_OPEN_DRAWER, false)) {
                try {
                    drawerLayout.openDrawer(Gravity.LEFT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // 判断插件的渠道来源
        if (!prefs.getBoolean("plugin_data_collect", false)) {
            // The flag below is set even when no theme id is found, so this check runs only while
            // the flag is unset.
            String themeId = AnalyticsUtils.getPluginThemeId(this);
            if (!TextUtils.isEmpty(themeId)) {
                CustomEvent quantityEvent = new CustomEvent("INSTALL_FROM_PLUGINS");
                quantityEvent.putCustomAttribute("themeId", themeId);
                Map<String, String> flurryParams = new HashMap<>();
                flurryParams.put("themeId", themeId);
                AnalyticsUtils.logEvent("INSTALL_FROM_PLUGINS", quantityEvent, flurryParams);
            }

            prefs.edit().putBoolean("plugin_data_collect", true).apply();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any exception from saving state is printed rather than passed on.
        try {
            super.onSaveInstanceState(outState);
        } catch(Exception e2){
            e2.printStackTrace();
        }
        // Marks the activity as in the background once its state is saved, so onKeyDown starts
        // swallowing keys.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            inBackground = true;
        }

    }

    /**
     * Holds fragments and titles in two parallel lists, so index i of each describes page i. Pages
     * appear in the order addFragment is called.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance added at that position rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Linking to the pager replaces all tabs with plain ones titled from the adapter, so the
        // custom views are set on the linked tabs.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets the foto_item_tab layout, whose root is cast to TextView below, so
            // that layout must stay a single TextView.
            TabLayout.Tab tabItem = tabLayout.getTabAt(i).setCustomView(R.layout.foto_item_tab);
            TextView tabText = (TextView)tabItem.getCustomView();
            // Copies the adapter title, which setupWithViewPager put on the tab, into the custom
            // view.
            tabText.setText(tabItem.getText());
        }
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps up to three pages alive on each side of the current one. For example, from page 0,
        // pages 1 to 3 stay created.
        viewPager.setOffscreenPageLimit(3);
        FragmentManager fm = getSupportFragmentManager();
        MainActivity.TabPagerAdapter adapter = new TabPagerAdapter(fm);

        ThemeFragment themeFragment = new ThemeFragment();
        ThemeCustomizeFragment themeCustomizeFragment = new ThemeCustomizeFragment();
        RateListFragment soundFragment = new RateListFragment();
        FontFragment fontFragment = new FontFragment();
        emojiFragment = new EmojiPackFragment();

        // Adapter positions are 0 theme, 1 emoji, 2 font, 3 customize and 4 sound. Position 4
        // takes its title from tabTitleIds[5], so tabTitleIds[4] is not used here.
        adapter.addFragment(themeFragment, getString(tabTitleIds[0]));
        adapter.addFragment(emojiFragment, getString(tabTitleIds[1]));
        adapter.addFragment(fontFragment, getString(tabTitleIds[2]));
        adapter.addFragment(themeCustomizeFragment, getString(tabTitleIds[3]));
        adapter.addFragment(soundFragment, getString(tabTitleIds[5]));

        viewPager.setAdapter(adapter);
        // For example, "fragment_position" 1 opens the emoji tab.
        viewPager.setCurrentItem(startPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int value) {
            }

            @Override
            public void onPageScrollStateChanged(int value) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is read directly below; getIntent() still returns the one that first
        // launched the activity.
        super.onNewIntent(intent);

        if (intent.getBooleanExtra(AppFlags.EXTRA_OPEN_DRAWER, false)) {
            try {
                drawerLayout.openDrawer(Gravity.LEFT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //获取传过来的页面位置
        startPosition = intent.getIntExtra("fragment_position", 0);
        Log.d(TAG, "onNewIntent fragment_position-->>" + startPosition);

        // A missing extra gives 0, so the themes page is shown. Both branches switch without
        // scrolling animation.
        if (startPosition != 0) {
            viewPager.setCurrentItem(startPosition, false);//切换界面，当tab上fragment相同时，界面不会重新加载，所以不会重新刷新
        }else{
            viewPager.setCurrentItem(0, false);
        }
        //显示emoji页面
        if(intent.getBooleanExtra("ActiveEmoji",false)){
            viewPager.setCurrentItem(1, false);
            if(emojiFragment != null)emojiFragment.refreshAdapter();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    private void initMenuActions() {

        // Themes carries tabTitleIds[0] as its title resource; its switch case only moves the
        // pager to page 0.
        menuActions.put(getString(R.string.foto_choose_first_page_themes), new MenuAction(3, tabTitleIds[0]));
        menuActions.put(getString(R.string.foto_choose_first_page_language), new MenuAction(2, null));
        menuActions.put(getString(R.string.foto_choose_first_page_rate), new MenuAction(6 /* Action Rate */, null));
        menuActions.put(getString(R.string.foto_group_name_down), new MenuAction(4, DownloadedActivity.class));
        menuActions.put(getString(R.string.keyboard_height_str), new MenuAction(5, KeyboardHeightActivity.class));

        menuActions.put(getString(R.string.foto_choose_first_page_about_us), new MenuAction(1 /* Action Page */, AboutActivity.class));
        menuActions.put(getString(R.string.foto_choose_first_page_setting), new MenuAction(1 /* Action Page */, SettingsActivity.class));

        menuActions.put(getString(R.string.item_remove_ad), new MenuAction(7, null));

    }

    private void setupNavigation(NavigationView navigationView) {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Looks up the action by the clicked item's title; see menuActions.
                MainActivity.MenuAction action = menuActions.get(menuItem.getTitle());

                switch (action.actionType) {
                    // Cases 1, 4 and 5 all start action.targetClass in the same way.
                    case 1: // open Activity by class type
                        Intent settingsInt = new Intent(MainActivity.this, action.targetClass);
                        if (settingsInt != null) {
                            startActivity(settingsInt);
                        }
                        break;
                    case 2: // select new language
                        // Acts only when imeInfo is known and has more than one subtype. If the
                        // keyboard is active it opens the language screen in a new task; otherwise
                        // it shows the activation info window.
                        if (imeInfo != null) {
                            if (imeInfo.getSubtypeCount() > 1) {
                                if (AppFlags.keyboardActive) {
                                    Intent intent = new Intent(MainActivity.this, LanguageSettingActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Intent pipIntent = new Intent(context, KeyboardPipInfoWindowActivity.class);
                                    startActivity(pipIntent);
                                }
                            }
                        }

                        break;
                    case 3: // show the themes page
                        viewPager.setCurrentItem(0);
                        break;
                    case 4:
                        Intent downloadIntent = new Intent(MainActivity.this, action.targetClass);
                        if (downloadIntent != null) {
                            startActivity(downloadIntent);

                        }
                        break;
                    case 5:
                        Intent settingsHeight = new Intent(MainActivity.this, action.targetClass);
                        if (settingsHeight != null) {
                            startActivity(settingsHeight);

                        }
                        break;
                    case 6:// five star rate ime
                        openRateScreen();
                        break;
                }

                // Every handled item closes the drawer, and returning true marks the item as
                // selected.
                drawerLayout.closeDrawers();
                return true;
            }
        });
    }

    /**
     * The largest root bottom seen so far, which serves as the height with no keyboard.
     */
    int maxBottom = 0;

    // 判断键盘是否弹出
    public boolean isKeyboardPanelShown() {
        // The drawer layout fills the window, so its bottom is the full-height reference.
        View rootView = drawerLayout;
        int bottom = rootView.getBottom();
        if (maxBottom < bottom) {
            maxBottom = bottom;
        }

        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);

        float scale = rootView.getResources().getDisplayMetrics().density;
        int heightDelta = maxBottom - frame.bottom;

        // The threshold is 100 dp. Example: density 2.0 gives 200 px; with maxBottom 1920 and a
        // visible frame bottom of 1100, the delta is 820, so this returns true.
        if (heightDelta > scale * 100.0f) { // IME is probably showing
            return true;
        } else { // assume all buttons are visible
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean bl_return = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Answers the home button set up in onCreate.
                drawerLayout.openDrawer(GravityCompat.START);
                bl_return = true;
                break;
            default:
                bl_return = super.onOptionsItemSelected(item);
                break;
        }
        return bl_return;

    }

    @Override
    protected void onDestroy() {

        if (gifView != null) {
            // Stops any animation on the header gif view before the activity is torn down.
            gifView.clearAnimation();
        }
        super.onDestroy();

        // Runs after super.onDestroy and clears the shared cache and any open popup along with
        // this screen.
        AppCacheManager.getInstance().clear();
        PopupManager.getInstance().dismissPopup();

        // 设置强制弹窗是用户第一次点击theme
        prefs.edit().putBoolean("first_popup_activate_theme", true).apply();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session started here is ended in onStop.
        FlurryAgent.onStartSession(this);
        inBackground = false;

    }

    @Override
    protected void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
        // Set after super.onStop, so keys are swallowed until onStart or onResume clears the flag.
        inBackground = true;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Runs on every gain or loss of focus, such as returning from system keyboard settings.
        // When AppFlags.shouldTruncate is set, it clears the cache instead of refreshing the
        // banner.
        if (AppFlags.shouldTruncate) {
            Logger.log(TAG, "---------     truncate   -----------");
            AppCacheManager.getInstance().clear();
        } else {
            try {
                refreshKeyboardState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void refreshKeyboardState() {

        // Fetches the service again rather than trusting the field set in onCreate.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        if (ImeStatusUtils.isInputMethodEnabled(this, inputMethodManager)) {
            keyboardEnabled = true;
        } else {
            keyboardEnabled = false;
        }

        if (ImeStatusUtils.isInputMethodSelected(this, inputMethodManager)) {
            keyboardSelected = true;
        } else {
            keyboardSelected = false;
        }

        // Enabled and selected hides the banner and marks the keyboard active. Enabled but not
        // selected, or not enabled, shows the banner and marks it inactive.
        if (keyboardEnabled) {
            if (keyboardSelected) {
                pipLayout.setVisibility(View.GONE);
                AppFlags.keyboardActive = true;
            } else {
                if (prefs.getBoolean("first_setup_is_over", false)) {
                    // The flag is cleared before the prompt is posted, so the chooser opens once
                    // even though this method runs on every focus change.
                    prefs.edit().putBoolean("first_setup_is_over", false).apply();

                    // Posted to the handler so it runs after the current callback returns, here
                    // with a 100 ms delay.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ImeSetupHelper.promptSelectKeyboard(MainActivity.this, prefs, inputMethodManager);
                        }
                    }, 100);
                }

                AppFlags.keyboardActive = false;
                pipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            AppFlags.keyboardActive = false;
            pipLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onActivateClicked() {
        // Enabled but not selected asks the user to pick the keyboard, and not enabled asks them
        // to enable it. When it is already enabled and selected, nothing happens.
        if (keyboardEnabled) {
            if (!keyboardSelected) {
                ImeSetupHelper.promptSelectKeyboard(this, prefs, inputMethodManager);
            }
        } else {
            ImeSetupHelper.promptEnableKeyboard(this, prefs);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so while in the background no key reaches the
        // default handling.
        if (!inBackground) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer. Only with the drawer closed does it load an ad and ask
        // before finishing.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {

            //loadAd
            AdLoadingHelper.getInstance().loadAd(this, "YOUR_PLACEMENT_ID");

            //finish App
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setIcon(R.drawable.prompt_icon).setTitle(getResources().getString(R.string.prompt_title)).setMessage(getResources().getString(R.string.prompt_content)).setNegativeButton(getResources().getString(R.string.prompt_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel keeps the activity open and requests another ad load.
                    AdLoadingHelper.getInstance().loadAd(MainActivity.this, "YOUR_PLACEMENT_ID");

                }
            }).setPositiveButton(getResources().getString(R.string.prompt_ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the positive button finishes the activity.
                    finish();

                }
            });

            builder.show();

        }

    }

    private void openRateScreen() {

        boolean isRateFirstScreen = false;

        // The variant is chosen once and stored in GiftPrefs, and later calls reuse the stored
        // choice.
        if (GiftPrefs.hasRateVariant()) {
            isRateFirstScreen = GiftPrefs.isRateVariantFirst();
        } else {

            // Math.random() is in [0, 1), so i is 0 to 99; 50 of those values are even, giving
            // each variant an even chance.
            int i = (int) (Math.random() * 100);
            if (i % 2 == 0) {
                isRateFirstScreen = true;
            } else {
                isRateFirstScreen = false;
            }

            GiftPrefs.setRateVariantFirst(isRateFirstScreen);
            GiftPrefs.setHasRateVariant(true);
        }

        // The stored variant decides which branch runs; both start RateImeActivity.
        if (isRateFirstScreen) {
            Intent startRateFirstActivity = new Intent(this, RateImeActivity.class);
            startActivity(startRateFirstActivity);
        } else {
            Intent startRateSecondActivity = new Intent(this, RateImeActivity.class);
            startActivity(startRateSecondActivity);
        }

    }
}
