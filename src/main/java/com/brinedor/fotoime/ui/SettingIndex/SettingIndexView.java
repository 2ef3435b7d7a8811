/*
 * A settings panel shown inside the keyboard, built as a LinearLayout that inflates one layout
 * whose ViewAnimator holds a menu (child 0), a theme strip (child 1), a font grid (child 2) and a
 * height chooser (child 3). The constructor resolves icons and colors from styled attributes, lets
 * the active theme override them, and then inflates and wires the menu through initTitleViews and
 * initMainViews. onClick dispatches on view id, and each sub-panel is looked up the first time it
 * is opened and reused after that. Picking a theme goes through applyTheme, which saves the id to
 * the shared preferences and asks the LatinIME set by setLatinIME to reload. The font list is
 * loaded on a background thread and handed back to fontHandler by message.
 */
package com.brinedor.fotoime.ui.SettingIndex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.elnetro.adloadhelper.ads.AdLayoutRetry;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.elnetro.adloadhelper.layout.BannerAdViewTypeLayout;
import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.android.inputmethod.keyboard.KeyboardLayoutSaver;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.utils.WeakHandler;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;
import com.brinedor.fotoime.font.FontItem;
import com.brinedor.fotoime.font.FontManager;
import com.brinedor.fotoime.theme.ThemeManager;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.ui.CandidatesVisibilityListener;
import com.brinedor.fotoime.ui.LanguageSettingActivity;
import com.brinedor.fotoime.ui.MainActivity;
import com.brinedor.fotoime.ui.ViewSwitcher;
import com.brinedor.fotoime.utils.AppFlags;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.brinedor.fotoime.utils.Logger;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for every menu entry, for the height options and for the height
 * header, so onClick tells these apart only by view id.
 */
public class SettingIndexView extends LinearLayout implements View.OnClickListener {
    private static final String logTag = "SettingIndexView-mee";
    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;
    private View themeSpaceLine;
    private View fontLine;
    private LinearLayout themesContainer;
    private ViewAnimator settingAnimator;
    private TextView heightTitleView;
    private ImageView heightMinImage;
    private ImageView heightMidImage;
    private ImageView heightDefaultImage;
    private LinearLayout heightHeadLayout;
    private ImageView heightMaxImage;
    private double imageRate;
    private LinearLayout themeEntryLayout;
    private LinearLayout languageEntryLayout;
    private LinearLayout rateEntryLayout;
    private LinearLayout settingEntryLayout;
    private LinearLayout heightEntryLayout;
    private LinearLayout emojiEntryLayout;
    private LinearLayout pipLockEntryLayout;
    private LinearLayout fontEntryLayout;
    private ImageView themeEntryIcon;
    private ImageView languageEntryIcon;
    private ImageView rateEntryIcon;
    private ImageView settingEntryIcon;
    private ImageView fontEntryIcon;
    private ImageView pipCameraEntryIcon;
    private ImageView appLockEntryIcon;
    private TextView themeEntryText;
    private TextView languageEntryText;
    private TextView rateEntryText;
    private TextView settingEntryText;
    private TextView appLockEntryText;
    private TextView pipCameraEntryText;
    private TextView pipLockEntryText;
    private TextView fontEntryText;
    private RelativeLayout adContainer;
    private RecyclerView themeRecyclerView;
    private ScrollView scrollContainer;
    private TextView themeTitleView;
    private LinearLayout themeHeadLayout;
    private ImageView themeBackImage;
    private TextView moreThemesView;
    private ThemeAdapter themeAdapter;
    private LinkedList<CustomThemeItem> themeItems;
    protected GridLayoutManager fontLayoutManager;
    private ProgressBar fontProgressBar;
    private FontAdapter fontAdapter;
    private RecyclerView fontRecyclerView;
    private LinearLayout fontHeadLayout;
    private ImageView fontBackImage;
    private TextView fontTitleView;
    private View rootView;
    private SharedPreferences prefs;
    /**
     * The id of the theme treated as selected. onClick reloads it from preferences each time the
     * theme panel opens, and applyTheme updates it. loadThemeList uses it to decide which item
     * goes first.
     */
    private int currentThemeId = 0;
    /**
     * Holds the id that applyTheme replaced, so logThemeSwitch can report both ends of the latest
     * switch.
     */
    private int lastThemeId = 0;
    private AdLayoutRetry adBanner ;
    private CandidatesVisibilityListener settingIndexListener = null;
    private final int backgroundResId;
    private int emojisPackageId;

    /**
     * Returns the id last read from preferences or set by applyTheme, which starts at 0 until
     * either happens.
     */
    public int getCurrentCheckedTheme() {
        return currentThemeId;
    }

    private SettingIndexListener eventListener;

    public double getImageRate() {
        return imageRate;
    }

    public int getEmojisPackageId() {
        return emojisPackageId;
    }

    /**
     * Forwards a backspace press to eventListener, and does nothing while no listener is set.
     */
    private View.OnClickListener backSpaceListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.onBackSpaceClick();

            }
        }
    };
    /**
     * Forwards the back-to-keyboard press and then asks settingIndexListener to show the
     * candidates again.
     */
    private View.OnClickListener backKeyboardListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (eventListener != null) {
                eventListener.onBackKeyboardClick();
                settingIndexListener.setCandidatesVisible(true);
            }
        }
    };
    /**
     * Read once in the constructor, and used by the language entry to tell whether this input
     * method has more than one subtype.
     */
    private InputMethodInfo currentInputMethod;


   /**
    * Receives message 0 from fontLoader and builds the three-column font grid from
    * AppFlags.fontItems with the panel's text color, then hides the progress bar. When getOwner
    * yields null the message is ignored.
    */
   private WeakHandler<SettingIndexView> fontHandler = new WeakHandler<SettingIndexView>(this) {
       @Override
       public void handleMessage(Message msg) {

           SettingIndexView owner = getOwner();
           if (owner == null) {
               return;
           }
           switch (msg.what) {

               case 0:
                   fontLayoutManager = new GridLayoutManager(owner.getContext(), 3);
                   fontRecyclerView.setLayoutManager(fontLayoutManager);
                   fontAdapter = new FontAdapter(AppFlags.fontItems, owner.getContext(),textColorValue );
                   fontRecyclerView.setAdapter(fontAdapter);
                   fontProgressBar.setVisibility(INVISIBLE);
                   break;

           }
       }
   };


    /**
     * Runs off the calling thread. It replaces the shared font list and then marks at most one
     * font as selected, the first whose path equals the saved font path. It then posts message 0
     * so that fontHandler builds the grid.
     */
    private Runnable fontLoader = new Runnable() {
        @Override
        public void run() {

            AppFlags.fontItems = FontManager.loadSystemFonts();


            // An empty saved path matches nothing, so in that case no item is marked.
            String systemFontPath = GiftPrefs.getSavedFontPath();

            if (!TextUtils.isEmpty(systemFontPath)) {
                for (FontItem fontItem : AppFlags.fontItems) {
                    if (systemFontPath.equals(fontItem.getPath())) {
                        fontItem.setSelected(true);
                        break;
                    }
                }
            }

            fontHandler.sendEmptyMessage(0);

        }
    };
    private Context context;
    private final int themeIconDefault;
    private final int languageIconDefault;
    private final int rateIconDefault;
    private final int settingIconDefault;
    private final int fontIconDefault;
    private final int emojiIconDefault;
    private final int keyboardHeightIconDefault;
    /**
     * Starts as the styled text color and may be replaced in the constructor by the active theme's
     * color, before any entry text is colored.
     */
    private int textColorValue;
    private int titleColorValue;
    private int moreTextColorValue;
    private int lineColorValue;
    private final Drawable themeIcon;
    private final Drawable languageIcon;
    private final Drawable rateIcon;
    private final Drawable settingIcon;
    private final Drawable fontIcon;
    private final Drawable emojiIcon;
    private final Drawable appLockIcon;
    private final Drawable headerBackDrawable;

    public SettingIndexView(Context context) {
        this(context, null);
    }

    public SettingIndexView(Context context, AttributeSet attrs) {
        // Delegates with the panel's own default style attribute, so inflation from XML without a
        // style still picks up the FuncationSettingIndex theme values.
        this(context, attrs, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.attr.funSettingIndexViewStyle);
    }

    public SettingIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // The steps below must stay in this order: attributes and theme colors are resolved first,
        // because the view lookups that follow read them.
        Logger.log(logTag,"SettingIndexView-init");
        this.context = context;

        imageRate = 140.78947368421052;
        // Each read below supplies its own default for when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FuncationSettingIndex,
                defStyleAttr, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.style.FuncationSettingIndex);
        int backKeyboardBackground = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexKeyboardIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.foto_keyboard_icon_white);
        int backSpaceBackground = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexBackspaceIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.foto_sym_keyboard_delete_holo);
        int buttonBackground = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexButtonBackground, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.foto_background_tab);
        int crossSpecBackground = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexCrossLine, R.drawable.foto_line_cross_spec);
        int rootViewBackground = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexBackground,getResources().getColor(R.color.emoji_background));
        int rootViewBackgroundColor = typedArray.getColor(R.styleable.FuncationSettingIndex_settingIndexBackgroundColor, getResources().getColor(R.color.emoji_background));
        themeIconDefault = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexThemeIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.setting_index_theme);
        languageIconDefault = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexLanguageIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.setting_index_language);
        rateIconDefault = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexRateIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.setting_index_rate_us);
        settingIconDefault = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexSettingIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.setting_index_setting);
        fontIconDefault = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexFontIcon, R.drawable.foto_menu_font);
        emojiIconDefault = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexEmojiIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.setting_index_setting_emojis);

        keyboardHeightIconDefault = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexHeightIcon, com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R.drawable.setting_view_keyboard_height_icon);
        textColorValue = typedArray.getColor(R.styleable.FuncationSettingIndex_settingIndexTextColor, getResources().getColor(R.color.black));
        titleColorValue = typedArray.getColor(R.styleable.FuncationSettingIndex_settingIndexTitleColor, getResources().getColor(R.color.white));
        moreTextColorValue = typedArray.getColor(R.styleable.FuncationSettingIndex_settingIndexMoreTextColor, getResources().getColor(R.color.setting_theme_more));
        lineColorValue = typedArray.getColor(R.styleable.FuncationSettingIndex_settingIndexLineColor, getResources().getColor(R.color.transparent));
        backgroundResId = typedArray.getResourceId(R.styleable.FuncationSettingIndex_settingIndexHeaderBackImage, R.drawable.setting_index_theme_back);
        // The TypedArray must be recycled only after the last read. Every value needed later has
        // already been copied into a field or a local.
        typedArray.recycle();
        // Each of these may return null when the active theme supplies nothing for that slot.
        // ActiveThemeManager.setImageViewImage and the header images later fall back to the styled
        // resource ids in that case.
        themeIcon = ActiveThemeManager.getDrawable(32);
        languageIcon = ActiveThemeManager.getDrawable(33);
        rateIcon = ActiveThemeManager.getDrawable(34);
        settingIcon = ActiveThemeManager.getDrawable(35);

        fontIcon = ActiveThemeManager.getDrawable(44);

        emojiIcon = ActiveThemeManager.getDrawable(45);

        appLockIcon = ActiveThemeManager.getDrawable(46);

        headerBackDrawable =ActiveThemeManager.getDrawable(36);

        // A result of 0 is taken to mean the active theme has no such color, so the styled value
        // stays. As a consequence, a theme color that is exactly 0 (fully transparent) cannot
        // override it.
        int themeTextColor = ActiveThemeManager.getColorByName("setting_index_text_color");
        if(themeTextColor!=0){
            textColorValue = themeTextColor;
        }
        int themeTitleColor = ActiveThemeManager.getColorByName("setting_theme_title_text_color");
        if(themeTitleColor!=0){
            titleColorValue =themeTitleColor;
        }
        int themeMoreTextColor = ActiveThemeManager.getColorByName("setting_theme_more_text_color");
        if(themeMoreTextColor!=0){
            moreTextColorValue =themeMoreTextColor;
        }
        int themeLineColor = ActiveThemeManager.getColorByName("setting_theme_spce_line_color");
        if(themeLineColor!=0){
            lineColorValue =themeLineColor;
        }

        // Must run after the color overrides above, because initTitleViews and initMainViews read
        // lineColorValue and textColorValue. It must also run before the button setup below, since
        // it is what assigns backKeyboardButton, backSpaceButton and rootView.
        initTitleViews();
        Drawable  backKeyBoardDrawable = ActiveThemeManager.getDrawableByName("back_keyboard_icon");
        ActiveThemeManager.setButtonImage(backKeyboardButton,backKeyboardBackground,backKeyBoardDrawable);
        backKeyboardButton.setBackgroundResource(buttonBackground);

        // The theme drawable wins when present. Otherwise the styled or default backspace resource
        // is used.
        Drawable  backSpaceDrawable = ActiveThemeManager.getDrawable(6);


        if(backSpaceDrawable !=null){
            backSpaceButton.setImageDrawable(backSpaceDrawable);
        }else{
            backSpaceButton.setImageResource(backSpaceBackground);
        }
        backSpaceButton.setBackgroundResource(buttonBackground);

        if(rootViewBackground!= getResources().getColor(R.color.emoji_background)){
            rootView.setBackgroundResource(rootViewBackground);
        }else{
            rootView.setBackgroundColor(rootViewBackgroundColor);
        }


        // The cross line comes from the inflated layout, so this lookup only works once
        // initTitleViews has run.
        View lineView = rootView.findViewById(R.id.art_line_cross_spec);
        lineView.setBackgroundResource(crossSpecBackground);

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        currentInputMethod = AnalyticsUtils.getInputMethodInfo(getContext(), imm);


        // Uses the application context so the preferences object does not hold on to the view's
        // context. The theme entry and applyTheme both read and write through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());




    }

    /**
     * themeRecyclerView is assigned only by initThemePanel, so the theme panel must have been
     * opened at least once before this is called.
     */
    public int getRecyclerViewHeight() {
        return themeRecyclerView.getHeight();
    }

    public int getEmojiRecyclerViewHeight() {
        return emojiRecyclerView.getHeight();
    }

    /**
     * Because a parent is passed, inflate attaches the layout to this view and returns this view
     * itself. rootView and this are therefore the same object, and findViewById on either reaches
     * the same children.
     */
    private void initTitleViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_setting_index_layout, this);

        themesContainer = (LinearLayout) rootView.findViewById(R.id.ll_setting_themes_container);
        backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        themeSpaceLine = rootView.findViewById(R.id.view_setting_index_theme_spce_line);
        fontLine = rootView.findViewById(R.id.view_setting_index_font_line);
        // A line color of 0 leaves the layout's own background on both separator lines.
        if(lineColorValue!=0 ){
            themeSpaceLine.setBackgroundColor(lineColorValue);
            fontLine.setBackgroundColor(lineColorValue);
        }

        // Listeners are attached only after initMainViews, and the two header buttons exist only
        // once the inflate above has run.
        initMainViews();
        backSpaceButton.setOnClickListener(backSpaceListener);
        backKeyboardButton.setOnClickListener(backKeyboardListener);


    }


    /**
     * The lookups are guarded by null checks, so views and the header image are resolved once. The
     * click listeners are set again on every opening, which only replaces them with the same
     * listener.
     */
    private void initHeightPanel() {
        if (heightMinImage == null) {
            heightMinImage = (ImageView) this.findViewById(R.id.keyboard_height_min);

        }
        if (heightMidImage == null) {
            heightMidImage = (ImageView) this.findViewById(R.id.keyboard_height_mid);
        }
        if (heightDefaultImage == null) {
            heightDefaultImage = (ImageView) this.findViewById(R.id.keyboard_height_default);
        }
        if (heightMaxImage == null) {
            heightMaxImage = (ImageView) this.findViewById(R.id.keyboard_height_max);
        }
        if (heightHeadLayout == null) {
            heightHeadLayout = (LinearLayout) this.findViewById(R.id.setting_index_height_head);
        }
        if (heightBackImage == null) {
            heightBackImage = (ImageView) this.findViewById(R.id.setting_index_height_back);
            // The theme's shared header drawable is preferred. Otherwise the styled header
            // resource is used, the same rule the theme and font panels follow.
            if(headerBackDrawable ==null){
                heightBackImage.setImageResource(backgroundResId);
            }else{
                heightBackImage.setImageDrawable(headerBackDrawable);
            }
        }
        if (heightTitleView == null) {
            heightTitleView = (TextView) this.findViewById(R.id.setting_height_title);
            heightTitleView.setTextColor(titleColorValue);
        }
        heightMinImage.setOnClickListener(this);
        heightMidImage.setOnClickListener(this);
        heightDefaultImage.setOnClickListener(this);
        heightMaxImage.setOnClickListener(this);
        heightHeadLayout.setOnClickListener(this);
    }

    private RecyclerView emojiRecyclerView;
    private ImageView heightBackImage;

    /**
     * Loads the ad banner first, then resolves the menu rows, icons and labels, colors them with
     * the resolved text color and sends every row's click to onClick.
     */
    private void initMainViews() {

        scrollContainer = (ScrollView) this.rootView.findViewById(R.id.ll_setting_index_container);
        adContainer = (RelativeLayout) this.rootView.findViewById(R.id.adcontainer);
        loadAd(adContainer);

        themeEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_index_theme);
        languageEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_index_language);
        rateEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_index_rate);
        settingEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_index_setting);
        heightEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_height);
        emojiEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_emoji);
        pipLockEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_ad_pip_lock);
        fontEntryLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_setting_font);

        themeEntryIcon = (ImageView) this.rootView.findViewById(R.id.iv_setting_index_theme);
        languageEntryIcon = (ImageView) this.rootView.findViewById(R.id.iv_setting_index_language);
        rateEntryIcon = (ImageView) this.rootView.findViewById(R.id.iv_setting_index_rate);
        settingEntryIcon = (ImageView) this.rootView.findViewById(R.id.iv_setting_index_setting);
        fontEntryIcon = (ImageView) this.rootView.findViewById(R.id.foto_iv_menu_font);
        pipCameraEntryIcon = (ImageView) this.rootView.findViewById(R.id.iv_setting_ad_pip_camera);
        appLockEntryIcon = (ImageView) this.rootView.findViewById(R.id.iv_setting_ad_applock);

        themeEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_index_theme);
        languageEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_index_language);
        rateEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_index_rate);
        settingEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_index_setting);
        appLockEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_ad_applock);
        pipCameraEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_ad_pip_camera);
        pipLockEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_ad_pip_lock);
        fontEntryText = (TextView) this.rootView.findViewById(R.id.tv_setting_font);

        settingAnimator = (ViewAnimator) this.findViewById(R.id.foto_setting_viewanimator);


        // Each call is given the styled default id and the theme drawable, and the helper picks
        // between them.
        ActiveThemeManager.setImageViewImage(themeEntryIcon,themeIconDefault,themeIcon);
        ActiveThemeManager.setImageViewImage(languageEntryIcon,languageIconDefault,languageIcon);
        ActiveThemeManager.setImageViewImage(rateEntryIcon,rateIconDefault,rateIcon);
        ActiveThemeManager.setImageViewImage(settingEntryIcon,settingIconDefault,settingIcon);
        ActiveThemeManager.setImageViewImage(fontEntryIcon,fontIconDefault,fontIcon);


        ActiveThemeManager.setImageViewImage(pipCameraEntryIcon, emojiIconDefault,emojiIcon);
        ActiveThemeManager.setImageViewImage(appLockEntryIcon, keyboardHeightIconDefault, appLockIcon);


        themeEntryText.setTextColor(textColorValue);
        languageEntryText.setTextColor(textColorValue);
        rateEntryText.setTextColor(textColorValue);
        settingEntryText.setTextColor(textColorValue);
        appLockEntryText.setTextColor(textColorValue);
        pipCameraEntryText.setTextColor(textColorValue);
        pipLockEntryText.setTextColor(textColorValue);
        fontEntryText.setTextColor(textColorValue);
        themeEntryLayout.setOnClickListener(this);
        languageEntryLayout.setOnClickListener(this);
        rateEntryLayout.setOnClickListener(this);
        settingEntryLayout.setOnClickListener(this);
        heightEntryLayout.setOnClickListener(this);
        emojiEntryLayout.setOnClickListener(this);
        pipLockEntryLayout.setOnClickListener(this);
        fontEntryLayout.setOnClickListener(this);

        // In limited mode three rows are made INVISIBLE rather than GONE, so they keep their space
        // and the other rows do not move.
        if (GiftPrefs.isLimitedMode()) {
            heightEntryLayout.setVisibility(INVISIBLE);
            emojiEntryLayout.setVisibility(INVISIBLE);
            pipLockEntryLayout.setVisibility(INVISIBLE);
        }

    }

    /**
     * Divides the default display width into four whole columns, dropping any remainder. For
     * example, a 1080-pixel-wide display gives 270 and a 1081-pixel one also gives 270.
     */
    private int getColumnWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth()/ 4;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_index_theme:
                // Shows the theme strip first, then resolves the current id, builds the panel and
                // fills the list. showThemeAdapter needs both themeRecyclerView and themeItems, so
                // this order has to be kept.
                settingAnimator.setDisplayedChild(1);
                // The layout id is stored as a string, with "16" when unset. A value that fails to
                // parse leaves currentThemeId at its previous value.
                String layoutType = prefs.getString("prefkeyboard_layout_20110916", "16");
                try {
                    currentThemeId = Integer.valueOf(layoutType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initThemePanel();
                loadThemeList();
                // A height of 0 means the strip has not been laid out yet, as on its first
                // showing. The adapter is then installed after the next layout pass instead of
                // right away.
                if (themeRecyclerView.getHeight() == 0) {
                    waitForLayoutThenShowThemes();
                } else {
                    showThemeAdapter();
                }

                AnalyticsUtils.logEvent("PANEL_THEME_CLICK");
                break;

            case R.id.ll_setting_index_language:
                // The language screen opens only when more than one subtype exists, so with one
                // subtype or unknown input-method info the tap does nothing.
                if (currentInputMethod != null && currentInputMethod.getSubtypeCount() > 1) {

                    Intent intent = new Intent(getContext(), LanguageSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);

                    AnalyticsUtils.logEvent("PANEL_LANGUAGE_CLICK");
                }
                break;

            case R.id.ll_setting_index_rate:
                // If openUrl throws ActivityNotFoundException, the candidate visibility and the
                // analytics event below it are skipped and only the trace is printed.
                try {

                    String appPackageName = "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard";
                    String urlStr = "https://play.google.com/store/apps/details?id="+ appPackageName;
                    ThemeUtils.openUrl(getContext(), urlStr );
                    settingIndexListener.setCandidatesVisible(true);
                    AnalyticsUtils.logEvent("PANEL_RATE_US_CLICK");
                } catch (android.content.ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }

                break;
            case R.id.ll_setting_index_setting:
                // Opens MainActivity from a non-activity context, so FLAG_ACTIVITY_NEW_TASK is
                // needed. The extra asks it to open its drawer.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(getContext(), MainActivity.class);
                intent.putExtra(AppFlags.EXTRA_OPEN_DRAWER, true);
                getContext().startActivity(intent);
                settingIndexListener.setCandidatesVisible(true);
                AnalyticsUtils.logEvent("PANEL_SETTING_CLICK");
                break;
            case R.id.ll_setting_height:
                // Child 3 is the height chooser, and initHeightPanel wires its options the first
                // time it is opened.
                settingAnimator.setDisplayedChild(3);
                initHeightPanel();
                break;
            case R.id.ll_setting_emoji:
                // Opens MainActivity with fragment_position 1, again as a new task because the
                // context is not an activity.
                Intent intentPip = new Intent(getContext(), MainActivity.class);
                intentPip.putExtra("fragment_position", 1);
                intentPip.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intentPip);
                break;
            case R.id.setting_index_height_head:
                settingAnimator.setDisplayedChild(0);
                break;
            case R.id.keyboard_height_min:
                // Each height option stores a different string resource as the height setting.
                // notifyThemeChanged then makes the keyboard rebuild at the new size.
                GiftPrefs.setKeyboardHeight(context.getResources().getString(R.string.keyboard_height_min_index));
                notifyThemeChanged();
                break;
            case R.id.keyboard_height_mid:
                GiftPrefs.setKeyboardHeight(context.getResources().getString(R.string.keyboard_height_mid_index));
                notifyThemeChanged();
                break;
            case R.id.keyboard_height_default:
                GiftPrefs.setKeyboardHeight(context.getResources().getString(R.string.keyboard_height_default_index));
                notifyThemeChanged();
                break;
            case R.id.keyboard_height_max:
                GiftPrefs.setKeyboardHeight(context.getResources().getString(R.string.keyboard_height_max_index));
                notifyThemeChanged();
                break;
            case R.id.ll_setting_font:
                // Child 2 is the font grid. initFontPanel decides whether the font list is already
                // available or must be loaded.
                settingAnimator.setDisplayedChild(2);
                initFontPanel();
                AnalyticsUtils.logEvent("Panel_setting_font");
                break;
        }
    }

    /**
     * Sends the update-theme broadcast when a context exists, then always clears the ViewSwitcher
     * instance and refreshes the keyboard, so the height change shows up even if the broadcast is
     * not sent.
     */
    private void notifyThemeChanged() {
        if (context != null) {
            context.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
        }
        ViewSwitcher.getInstance().clear();
        KeyboardRefresher.refresh();
    }


    private void initFontPanel() {
        if (fontRecyclerView == null) {
            fontRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview_setting_font);
        }
        // The progress bar is made visible only on this first lookup. On later openings it keeps
        // whatever visibility the last load left.
        if (fontProgressBar == null) {
            fontProgressBar = (ProgressBar) this.findViewById(R.id.font_select_progressbar);
            fontProgressBar.setVisibility(VISIBLE);
        }

        if (fontTitleView == null) {
            fontTitleView = (TextView) this.findViewById(R.id.setting_font_title) ;
            fontTitleView.setTextColor(titleColorValue);

        }

        if (fontBackImage == null) {
            fontBackImage = (ImageView) this.findViewById(R.id.setting_index_font_back) ;
            if(headerBackDrawable==null){
                fontBackImage.setImageResource(backgroundResId);
            }else{
                fontBackImage.setImageDrawable(headerBackDrawable);
            }
        }

        // The header returns to the menu. The listener is created once, together with the lookup.
        if (fontHeadLayout == null) {
            fontHeadLayout = (LinearLayout) this.findViewById(R.id.setting_index_font_head);
            fontHeadLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingAnimator.setDisplayedChild(0);
                }
            });
        }

        // If AppFlags.fontItems holds items, the grid is built here on the calling thread. An
        // empty list instead starts fontLoader on a new thread, whose message 0 later builds the
        // same grid through fontHandler.
        if (AppFlags.fontItems == null || AppFlags.fontItems.size() != 0) {
            fontLayoutManager = new GridLayoutManager(getContext(), 3);
            fontRecyclerView.setLayoutManager(fontLayoutManager);
            fontAdapter = new FontAdapter(AppFlags.fontItems, getContext(),textColorValue);
            fontRecyclerView.setAdapter(fontAdapter);
            fontProgressBar.setVisibility(INVISIBLE);

        } else {
            new Thread(fontLoader).start();

        }
    }

    /**
     * Reuses one LinkedList and clears it on every call, so opening the panel again rebuilds the
     * list from scratch rather than adding to it.
     */
    private void loadThemeList() {
        if (themeItems == null) {
            themeItems = new LinkedList();
        }
        themeItems.clear();
        List<CustomThemeItem> customThemeItems = ThemeManager.getInstance().getCustomThemes();
        CustomThemeItem firstItem = null;
        // Collects every custom theme except the current one, and keeps the current one aside so
        // it can be put at the front.
        for (int i = 0; i < customThemeItems.size(); i++) {
            CustomThemeItem itemX = customThemeItems.get(i);
            if (currentThemeId == itemX.getThemeId()) {
                firstItem = itemX;
            } else {
                themeItems.add(itemX);
            }
        }
        // A single removeLast runs when the count exceeds five, so, for example, six collected
        // items become five.
        if (themeItems.size() > 5) {
            themeItems.removeLast();
        }

        // The current theme goes first when found among the custom themes. Otherwise it is rebuilt
        // by id range: 10001 to 19999 gives a type-3 placeholder, but only while an external
        // resource util is loaded; exactly 20001 takes the first DIY theme; any other id is looked
        // up directly. If none of these finds it, the list has no current entry.
        if (firstItem != null) {
            themeItems.addFirst(firstItem);
        } else if (currentThemeId > 10000 && currentThemeId < 20000) {
            // theme loaded from an external APK
            if (ActiveThemeManager.getInstance().getResourceUtil() != null) {
                CustomThemeItem temItem = new CustomThemeItem();
                temItem.setThemeType(3);
                temItem.setThemeId(currentThemeId);
                themeItems.addFirst(temItem);
            }
        } else if (currentThemeId == 20001) {
            CustomThemeItem temItem = ThemeManager.getInstance().getDiyThemes().get(0);
            if (temItem != null) {
                themeItems.addFirst(temItem);
            }
        } else {
            CustomThemeItem temItem = ThemeManager.getInstance().getThemeById(currentThemeId);
            if (temItem != null) {
                themeItems.addFirst(temItem);
            }
        }

    }
    /**
     * Each view is looked up and configured once. Later openings only reuse it.
     */
    private void initThemePanel() {
        if (themeTitleView == null) {
            themeTitleView = (TextView) this.findViewById(R.id.setting_textTitle);
            themeTitleView.setTextColor(titleColorValue);
        }
        if (themeBackImage == null) {
            themeBackImage = (ImageView) this.findViewById(R.id.setting_index_theme_back);
            if(headerBackDrawable ==null){
                themeBackImage.setImageResource(backgroundResId);
            }else{
                themeBackImage.setImageDrawable(headerBackDrawable);
            }
        }
        if (themeHeadLayout == null) {
            themeHeadLayout = (LinearLayout) this.findViewById(R.id.setting_index_theme_head);
            themeHeadLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingAnimator.setDisplayedChild(0);
                }
            });
        }
        if (moreThemesView == null) {
            moreThemesView = (TextView) this.findViewById(R.id.foto_keyboard_more_theme);
            // A more-text color of 0 keeps the layout's own color for the link.
            if(moreTextColorValue!=0){
                moreThemesView.setTextColor(moreTextColorValue);
            }

            moreThemesView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens MainActivity with fragment_position 0, started as a new task.
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("fragment_position", 0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);


                }
            });
        }
        // The strip scrolls horizontally. The layout manager is set only once, alongside the
        // lookup.
        if (themeRecyclerView == null) {
            themeRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview_setting_themes);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            themeRecyclerView.setLayoutManager(linearLayoutManager);
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * The listener removes itself on its first call, so the adapter is installed exactly once per
     * wait even though global layout fires repeatedly.
     */
    private void waitForLayoutThenShowThemes() {
        ViewTreeObserver themeRecyclerObserver = themeRecyclerView.getViewTreeObserver();
        themeRecyclerObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                themeRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showThemeAdapter();
            }
        });

    }

    /**
     * A fresh adapter is created each time, from the current themeItems and with this view passed
     * in. Stale child views are removed before it is attached.
     */
    private void showThemeAdapter() {
        themeRecyclerView.removeAllViews();
        themeAdapter = new ThemeAdapter(this, themeItems);
        themeRecyclerView.setAdapter(themeAdapter);
    }


    public SettingIndexListener getmListener() {
        return eventListener;
    }

    public void setEventListener(SettingIndexListener listener) {
        this.eventListener = listener;
    }

    /**
     * Set through setLatinIME and used only by applyTheme to reload the keyboard theme.
     */
    private LatinIME mLatinIME;

    public void setmSettingIndexListener(CandidatesVisibilityListener settingIndexListener) {
        this.settingIndexListener = settingIndexListener;
    }

    public CandidatesVisibilityListener getmSettingIndexListener() {
        return settingIndexListener;
    }


    public void setLatinIME(LatinIME mLatinIME) {
        this.mLatinIME = mLatinIME;
    }

    /**
     * Does nothing for a null item or for the theme already current. Otherwise it records the
     * previous id, saves the new id as the keyboard layout, switches the background and resource
     * source by theme type, and reloads.
     */
    public void applyTheme(CustomThemeItem item) {

        if (null == item || currentThemeId == item.getThemeId()) return;
        lastThemeId = currentThemeId;
        currentThemeId = item.getThemeId();
        // The id is saved before the type checks, so it is persisted even for a type that none of
        // the branches below handle.
        KeyboardLayoutSaver.saveKeyboardLayout("" + currentThemeId, prefs);
        // Type 0 empties the DIY background path and drops any external resource util. Type 2
        // stores the item's background path instead, and also drops the util.
        if (item.getThemeType() == 0) {
            prefs.edit().putString("diy_background_path", "").apply();
            ActiveThemeManager.getInstance().clearResourceUtil();


        } else if (item.getThemeType() == 2) {
            prefs.edit().putString("diy_background_path", item.getBackgroundPath()).apply();
            ActiveThemeManager.getInstance().clearResourceUtil();


        } else if (item.getThemeType() == 3) {
            // An APK theme is applied only when its package name starts with the fixed prefix and
            // a package context can be created for it. Otherwise the saved id changes but the
            // resource source stays as it was.
            String fileName = item.getPackageName();
            Context appContext = null;
            if (fileName.startsWith("com.superkeyboard")) {
                appContext = ThemeUtils.getPackageContext(fileName);
            }
            if (appContext != null) {
                prefs.edit().putString("diy_background_path", "").apply();
                ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(appContext));
            }
        }



        // A reload failure, including one from mLatinIME not having been set, is printed and
        // swallowed, so applyTheme never throws from this step.
        try {
            mLatinIME.reloadTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Both ids are offset by 1000 before logging; for example, a switch from 16 to 20001 logs
     * "1016" and "21001". The Flurry event is always sent. The Answers event is sent only when
     * Fabric.isInitialized() returns true.
     */
    public void logThemeSwitch() {
        // Reads lastThemeId and currentThemeId as left by the latest applyTheme, so calling it
        // twice reports the same switch twice.
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("lastThemeId", "" + (lastThemeId + 1000));
        paramMap.put("currentThemeId", "" + (currentThemeId + 1000));
        FlurryAgent.logEvent("SWITCH_THEMES", paramMap);

        if (Fabric.isInitialized()) {
            CustomEvent customEvent = new CustomEvent("SWITCH_THEMES");
            customEvent.putCustomAttribute("lastThemeId", "" + (lastThemeId + 1000));
            customEvent.putCustomAttribute("currentThemeId", "" + (currentThemeId + 1000));
            Answers.getInstance().logCustom(customEvent);
        }


    }


    /**
     * Callbacks for the two header buttons. The view only forwards the clicks and leaves what they
     * do to the implementer.
     */
    public interface SettingIndexListener {
        void onBackSpaceClick();

        void onBackKeyboardClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    /**
     * The first call creates the banner, and later calls only refresh it. In both cases the banner
     * ends up as the container's only child, centred.
     */
    private void loadAd(RelativeLayout contatiner){
        if (adBanner == null) {
            adBanner = new AdLayoutRetry(
                    context,
                    new BannerAdViewTypeLayout(context),
                    "YOUR_AD_PLACEMENT_ID",
                    new AdLoadListener() {
                        @Override
                        public void onAdLoaded(AdModel ad) {

                        }

                        @Override
                        public void onAdFailed(AdModel ad) {

                        }

                        @Override
                        public void onAdRetryable(AdModel ad) {

                        }
                    });
        } else {
            adBanner.refresh();
        }

        contatiner.removeAllViews();
        // A view may have only one parent, and addView throws if it still has one, so the banner
        // is detached from any earlier container first.
        if(adBanner.getParent()!=null){
            ((ViewGroup)adBanner.getParent()).removeView(adBanner);
        }

        contatiner.addView(adBanner);
        // The cast holds because addView into a RelativeLayout gives the banner RelativeLayout
        // layout params, and the rule is applied to those params.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adBanner.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adBanner.setLayoutParams(layoutParams);
    }

}
