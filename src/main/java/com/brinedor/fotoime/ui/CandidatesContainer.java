/*
 * Builds the themed toolbar that sits above the keyboard and routes touches on its buttons to a
 * CandidateActionListener, switching each icon between its off and on drawables. Drawable ids come
 * from the style in the constructor, which also inflates the toolbar layout, and onFinishInflate
 * then binds the children, paints them and enters the default mode. Every toolbar touch first
 * resets all icons and the default layout, then the touched button may switch to the expanded
 * layout, where the logo, editor, picture and close buttons give way to face, puzzle, heart, pic
 * and back-to-keyboard buttons. The area below the icons shows one of the suggestion strip, a
 * back-button layout, the fun container or a digit panel built on first use, whose keys commit
 * their label through the input service. Most handlers call the listener without a null check, so
 * setActionListener has to run before the bar can be touched.
 */
package com.brinedor.fotoime.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardHolder;
import com.android.inputmethod.keyboard.MainKeyboardView;
import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.suggestions.SuggestionStripView;
import com.crashlytics.android.core.CrashlyticsCore;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.brinedor.fotoime.utils.Logger;
import com.elnetro.adloadhelper.util.NetworkUtils;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A RelativeLayout that is its own touch listener for every toolbar button and digit key, and a
 * CandidatesVisibilityListener that folds the settings menu when the candidates expand.
 */
public class CandidatesContainer extends RelativeLayout implements View.OnTouchListener, CandidatesVisibilityListener {
    public static final String TAG = CandidatesContainer.class.getName();

    // resource id

    private int containerBgRes, suggestionBtnRes, rightLineRes, collapseRes;
    private int crossLineRes, closeIconRes, tabBackgroundRes, verticalLineRes, closeIconAltRes;
    private int aboutUsBackRes;
    private int picNormalOffRes, picNormalOnRes, gifNormalOffRes, gifNormalOnRes, smileOffRes;
    private int smileOnRes;
    private int qmojiNormalRes,qmojiActivatedRes;
    private int faceOffRes, faceOnRes, heartOffRes, heartOnRes, photoNormalRes, photoPressRes, editorPressRes, editorNormalRes;
    private int moreBtnSelectRes, moreBgIconOnRes;
    private int redDotRes, giftRes;
    //text color
    private int keyTextColor;

    /**
     * Child views are found by bindViews and stay null until onFinishInflate has run.
     */
    private FrameLayout candidatesContainerView;
    private RelativeLayout candidatesBackLayout;
    private RelativeLayout wordContainer;
    private RelativeLayout funContainer;
    private RelativeLayout giftPanel;
    private ImageButton candidateBackBtn;
    private ImageButton picBtn;
    private ImageButton gifBtn;

    private ImageButton pictureBtn;
    private ImageButton emojPuzzleBtn;
    private ImageButton faceBtn;
    private ImageButton emojiBtn;
    private ImageButton emojiStripBtn;
    private ImageButton heartBtn;
    private ImageButton editorBtn;
    private ImageButton arrowRightBtn;

    private ImageButton backKeyboardBtn;

    private ImageView logoView;
    private View redCircleView;
    private ImageButton closeBtn;
    private SimpleDraweeView adGifView;

    /**
     * True while the logo's settings menu counts as open; the logo touch toggles it and
     * collapseSettingMenu clears it.
     */
    private boolean settingMenuOpen = false;

    private SuggestionStripView suggestionStrip;
    /**
     * Null until showNumberPanel first runs. onTouch compares each touched view's parent with it
     * to tell digit keys from toolbar buttons.
     */
    private LinearLayoutCompat numberLayout;
    /**
     * Ten digit views, with index i holding the view whose id ends in i.
     */
    AppCompatTextView[] numberTextViews;

    /**
     * Only the close button checks this for null before calling it.
     */
    private CandidateActionListener listener;

    /**
     * Compile-time constants, so they can serve as case labels in switchCandidateMode.
     */
    private final int modeDefault = 0;
    private final int modeExpanded = 1;

    /**
     * File names for the gift icon, one picked per day of the month in onFinishInflate;
     * applyAttributes adds three bundled names when the list it gets is empty.
     */
    public ArrayList<String> gifNames;

    public CandidatesContainer(Context context) {
        super(context);
    }

    /**
     * Takes its default style from the candidateViewStyle theme attribute.
     */
    public CandidatesContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, R.attr.candidateViewStyle);
    }

    /**
     * The caller's defStyle is used as the default style attribute, with
     * R.style.CandidatesContainer as the default style resource.
     */
    public CandidatesContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    /**
     * Reads themed drawable ids from the CandidatesContainer styleable, each with a bundled
     * fallback, then inflates the toolbar layout into this view. The one-argument constructor
     * skips this, so every resource id stays zero and no children exist.
     */
    public void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        // A value set in the layout, the defStyle theme attribute or the CandidatesContainer style
        // takes precedence, and the second argument of each getResourceId below applies only when
        // none of them defines that entry.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CandidatesContainer, defStyle, R.style.CandidatesContainer);
        containerBgRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesContainerBackground, R.drawable.foto_skb_container_bg);
        suggestionBtnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesSuggestionButton, R.drawable.btn_suggestion_klp);
        rightLineRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesRightLine, R.drawable.foto_candidates_right_line);
        collapseRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesCollapseIcon, R.drawable.foto_candidates_collapse);
        crossLineRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesCrossLine, R.drawable.foto_line_cross_spec);
        tabBackgroundRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesTabBackground, R.drawable.foto_background_tab);

        moreBtnSelectRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesMoreIcon, R.drawable.foto_more_btn_select);
        moreBgIconOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesMoreOnIcon, R.drawable.foto_more_bg_icon_on);
        verticalLineRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesVerticalLine, R.drawable.foto_line_vertical);

        picNormalOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesPicOffIcon, R.drawable.foto_pic_normal_off_icon);
        picNormalOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesPicOnIcon, R.drawable.foto_pic_normal_on_icon);

        gifNormalOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesGifOffIcon, R.drawable.foto_gif_normal_off_icon);
        gifNormalOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesGifOnIcon, R.drawable.foto_gif_normal_on_icon);

        smileOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesSmileOffIcon, R.drawable.foto_smile_off_icon);
        smileOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesSmileOnIcon, R.drawable.foto_smile_on_icon);
        qmojiNormalRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesPuzzleNormalIcon, R.drawable.icon_qmoji_normal);
        qmojiActivatedRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesPuzzleActivatedIcon, R.drawable.icon_qmoji_activated);
        faceOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesFaceOffIcon, R.drawable.foto_facekeyboard_off_face);
        faceOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesFaceOnIcon, R.drawable.foto_facekeyboard_on_face);

        heartOffRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesHeartOffIcon, R.drawable.foto_heart_off_icon);
        heartOnRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesHeartOnIcon, R.drawable.foto_heart_on_icon);

        photoNormalRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesPhotoNormalIcon, R.drawable.photo_normal);
        photoPressRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesPhotoPressIcon, R.drawable.photo_press);

        editorNormalRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesEditorNormalIcon, R.drawable.candidates_editor_normal);
        editorPressRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesEditorPressIcon, R.drawable.candidates_editor_press);

        closeIconRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesCloseIcon, R.drawable.foto_close_icon_off_white);
        aboutUsBackRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesBackIcon, R.drawable.foto_about_us_back_icon);

        // A theme without an arrow icon reuses the close icon chosen above.
        closeIconAltRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesArrowIcon, closeIconRes);
        redDotRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesGiftRedDot, R.drawable.gif_red_dot);
        giftRes = a.getResourceId(R.styleable.CandidatesContainer_candidatesGiftIcon, R.drawable.gift);

        // keytext color
        try {
            // A nonzero color from the active theme wins, and zero counts as unset. The styled
            // label color is used instead, which itself defaults to zero.
            int themeKeyTextColor = ActiveThemeManager.getColorByName("keyTextColor");
            if (themeKeyTextColor == 0) {
                this.keyTextColor = a.getColor(R.styleable.CandidatesContainer_candidatesLabelColor, 0);
            } else {
                this.keyTextColor = themeKeyTextColor;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The typed array goes back to the pool here and must not be read after this line.
        a.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to true, the toolbar's children are added straight into this
        // RelativeLayout, which is why bindViews can find them with findViewById on this.
        inflater.inflate(R.layout.foto_candidates_container, this, true);

        gifNames = ThemeUtils.getGifNames();
        // Keeps the list non-empty, so the day % size index in onFinishInflate never divides by
        // zero.
        if(gifNames.size() == 0) {
            gifNames.add("balloon01.gif");
            gifNames.add("bulb03.gif");
            gifNames.add("eye02.gif");
        }
    }

    /**
     * Looks up every child of the inflated layout and wires the two buttons that use click
     * listeners. onFinishInflate calls it before any icon or background is applied, because the
     * later steps dereference these fields.
     */
    public void bindViews() {
        candidatesContainerView = (FrameLayout) findViewById(R.id.candidates_container);
        logoView = (ImageView) findViewById(R.id.imageButton_logo);
        emojiBtn = (ImageButton) findViewById(R.id.imageButton_emoj);
        emojPuzzleBtn=(ImageButton) findViewById(R.id.imageButton_emoj_puzzle);
        faceBtn = (ImageButton) findViewById(R.id.imageButton_face);
        gifBtn = (ImageButton) findViewById(R.id.imageButton_gif);
        picBtn = (ImageButton) findViewById(R.id.imageButton_pic);
        heartBtn = (ImageButton) findViewById(R.id.imageButton_heart);
        editorBtn = (ImageButton) findViewById(R.id.imageButton_editor);
        pictureBtn = (ImageButton) findViewById(R.id.imageButton_picture);
        backKeyboardBtn = (ImageButton) findViewById(R.id.foto_back_keyboard);
        // Returning to the keyboard also forces the default layout, so the close button and logo
        // come back.
        backKeyboardBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackToKeyboard();
                switchCandidateMode(modeDefault);
            }
        });
        closeBtn = (ImageButton) findViewById(R.id.imageButton_close);
        candidateBackBtn = (ImageButton) findViewById(R.id.candidate_back_btn);
        wordContainer = (RelativeLayout) findViewById(R.id.candidates_container_word);
        funContainer = (RelativeLayout) findViewById(R.id.candidates_container_fun);
        candidatesBackLayout = (RelativeLayout) findViewById(R.id.candidates_back_ll);
        suggestionStrip = (SuggestionStripView) findViewById(R.id.suggestion_strip_view);
        arrowRightBtn = (ImageButton) findViewById(R.id.arrow_right_btn);
        adGifView = (SimpleDraweeView) findViewById(R.id.imageButton_ad_gif);
        redCircleView = findViewById(R.id.foto_gift_red_circle);
        giftPanel = (RelativeLayout) findViewById(R.id.foto_panel_gift);
        // Needs redCircleView, which was found on the line above.
        setShowRedCircle(true);

        emojiStripBtn = (ImageButton) findViewById(R.id.foto_suggestions_strip_emoji);
        emojiStripBtn.setImageResource(smileOffRes);
        // Sets the toolbar's emoji button to its on icon, not this strip button. showEmojiMode
        // then hides the strip, shows the fun container and switches to the expanded mode itself.
        emojiStripBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmojiClick();
                ActiveThemeManager.setButtonImage(emojiBtn, smileOnRes, 13);
                showEmojiMode();
                switchCandidateMode(modeExpanded);
            }
        });
    }

    /**
     * Shows the red dot only when more than 24 hours have passed since the last recorded gift tap.
     */
    private void setShowRedCircle(boolean show) {
        // Example: with a last tap 25 hours ago the difference exceeds DAY_IN_MILLIS (86,400,000
        // ms) and the dot shows, while a tap 23 hours ago hides it.
        if (show) {
            long oldTime = GiftPrefs.getLastGiftClickTime();
            // show the red circle at most once a day
            if (System.currentTimeMillis() - oldTime > DateUtils.DAY_IN_MILLIS) {
                redCircleView.setVisibility(VISIBLE);
            } else {
                redCircleView.setVisibility(GONE);
            }

        } else {
            redCircleView.setVisibility(GONE);

        }
    }

    /**
     * Runs at the end of every mode switch, so any mode change closes the gift panel.
     */
    private void hideGiftPanel() {
        giftPanel.setVisibility(GONE);
    }


    /**
     * In the default mode the logo, emoji, editor, picture, ad gif and close buttons show, and
     * face, puzzle, pic, heart and back-to-keyboard are hidden. The expanded mode reverses this,
     * except that emoji and the ad gif show in both and gifBtn is left as it is. The null checks
     * let it run before bindViews without failing.
     */
    private void switchCandidateMode(int mode) {
        Log.d(TAG, "switchCandidateMode, mode-->>" + mode);
        switch (mode) {
            case modeDefault:
                if (logoView != null) {
                    logoView.setVisibility(VISIBLE);
                }
                if (emojiBtn != null) {
                    emojiBtn.setVisibility(VISIBLE);
                }

                if(faceBtn!=null){
                    faceBtn.setVisibility(GONE);
                }

                if(emojPuzzleBtn!=null){
                    emojPuzzleBtn.setVisibility(GONE);
                }

                if (editorBtn != null) {
                    editorBtn.setVisibility(VISIBLE);
                }
                if (pictureBtn != null) {
                    pictureBtn.setVisibility(VISIBLE);
                }

                if (picBtn != null) {
                    picBtn.setVisibility(GONE);
                }

                if (adGifView != null) {
                    adGifView.setVisibility(VISIBLE);
                }
                if (heartBtn != null) {
                    heartBtn.setVisibility(GONE);
                }

                // The red dot follows the 24-hour rule again, so returning to default can bring it
                // back.
                setShowRedCircle(true);

                if (closeBtn != null) {
                    closeBtn.setVisibility(VISIBLE);
                }
                if (backKeyboardBtn != null) {
                    backKeyboardBtn.setVisibility(GONE);
                }
                break;
            case modeExpanded:
                if (logoView != null) {
                    logoView.setVisibility(GONE);
                }
                if (emojiBtn != null) {
                    emojiBtn.setVisibility(View.VISIBLE);
                }

                if(faceBtn!=null){
                    faceBtn.setVisibility(VISIBLE);
                }

                if(emojPuzzleBtn!=null){
                    emojPuzzleBtn.setVisibility(VISIBLE);
                }

                if (heartBtn != null) {
                    heartBtn.setVisibility(VISIBLE);
                }

                if (editorBtn != null) {
                    editorBtn.setVisibility(GONE);
                }

                if (pictureBtn != null) {
                    pictureBtn.setVisibility(GONE);

                }

                if (picBtn != null) {
                    picBtn.setVisibility(VISIBLE);

                }

                if (adGifView != null) {
                    adGifView.setVisibility(VISIBLE);
                }

                if (backKeyboardBtn != null) {
                    backKeyboardBtn.setVisibility(VISIBLE);
                }

                // The dot is hidden in the expanded mode whatever the last tap time.
                setShowRedCircle(false);

                if (closeBtn != null) {
                    closeBtn.setVisibility(GONE);
                }
                break;
        }
        // Runs after either case, and also for a mode value that matches neither.
        hideGiftPanel();
    }


    /**
     * Uses GONE, so the hidden container gives up its space, unlike hideFunContainer.
     */
    public void setFunContainerVisible(boolean show) {

        if (show) {
            funContainer.setVisibility(VISIBLE);

        } else {
            funContainer.setVisibility(GONE);
        }
    }

    /**
     * Called once the toolbar children exist. It binds them, paints each with its themed icon and
     * tab background, loads the gift image, registers this class as the touch listener and ends in
     * the default mode.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();

        ActiveThemeManager.setButtonImage(arrowRightBtn, closeIconAltRes, 5);

        arrowRightBtn.setBackgroundResource(tabBackgroundRes);

        candidatesContainerView.setBackgroundResource(containerBgRes);

        // set Background

        candidatesContainerView.findViewById(R.id.candidates_back_ll).setBackgroundResource(containerBgRes);

        // The word container is looked up under the suggestion strip, so it must lie in the
        // strip's subtree.
        suggestionStrip.findViewById(R.id.candidates_container_word).setBackgroundResource(containerBgRes);

        ActiveThemeManager.setButtonImage(candidateBackBtn, closeIconAltRes, 5);
        candidateBackBtn.setBackgroundResource(tabBackgroundRes);
        // A missing themed drawable is caught here and in the two later blocks. Setup continues
        // without that background, and only these later blocks log to the crash reporter, and only
        // when Fabric is initialized.
        try {
            candidatesContainerView.findViewById(R.id.candidates_container_right_line).setBackgroundResource(rightLineRes);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        try {
            candidatesContainerView.findViewById(R.id.foto_line_cross_spec_bt).setBackgroundResource(crossLineRes);

        } catch (Resources.NotFoundException e) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
            }
        }

        ActiveThemeManager.setImageViewImage(logoView, moreBtnSelectRes, 11);

        ActiveThemeManager.setImageViewImage((ImageView) candidatesContainerView.findViewById(R.id.imageView_left_lv), verticalLineRes, 12);

        picBtn.setBackgroundResource(tabBackgroundRes);
        ActiveThemeManager.setButtonImage(picBtn, picNormalOffRes, 20);

        gifBtn.setImageResource(gifNormalOffRes);
        gifBtn.setBackgroundResource(tabBackgroundRes);


        ActiveThemeManager.setButtonImage(emojPuzzleBtn, qmojiNormalRes, 41);
        emojPuzzleBtn.setBackgroundResource(tabBackgroundRes);

        ActiveThemeManager.setButtonImage(emojiBtn, smileOffRes, 14);
        emojiBtn.setBackgroundResource(tabBackgroundRes);


        faceBtn.setBackgroundResource(tabBackgroundRes);
        ActiveThemeManager.setButtonImage(faceBtn, faceOffRes, 15);

        ActiveThemeManager.setButtonImage(heartBtn, heartOffRes, 18);
        heartBtn.setBackgroundResource(tabBackgroundRes);


        ActiveThemeManager.setButtonImage(editorBtn, editorNormalRes, 38);
        editorBtn.setBackgroundResource(tabBackgroundRes);

        ActiveThemeManager.setButtonImage(this.pictureBtn, photoNormalRes, 43);
        this.pictureBtn.setBackgroundResource(tabBackgroundRes);

        closeBtn.setBackgroundResource(tabBackgroundRes);
        ActiveThemeManager.setButtonImage(closeBtn, closeIconRes, 5);

        ActiveThemeManager.setButtonImage(backKeyboardBtn, aboutUsBackRes, 39);

        adGifView.setBackgroundResource(tabBackgroundRes);



        AbstractDraweeController controller;
        // Day of month runs from 1 to 31. With the three bundled names, day 17 gives 17 % 3 = 2
        // and picks the third name, and day 3 gives index 0.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

        // online: pick a gift icon by day of month, offline: bundled resource
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            String url = String.format("http://cdn.dl.brinedor.net/fotoimg/giftbox_icon/%s", gifNames.get(day % gifNames.size()));
            // Auto-play starts an animated image as soon as Fresco has loaded it. A touch on the
            // gift view stops it again.
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse(url)).setAutoPlayAnimations(true)
                    .build();
        } else {
            controller = Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.parse("res:///2131233193"))
                    .setAutoPlayAnimations(true)
                    .build();
        }
        adGifView.setController(controller);
        try {
            candidatesContainerView.findViewById(R.id.fun_line_cross_spec_bt).setBackgroundResource(crossLineRes);
            candidatesContainerView.findViewById(R.id.candidates_line_cross_spec_bt).setBackgroundResource(crossLineRes);

        } catch (Resources.NotFoundException e) {
            if (Fabric.isInitialized()) {
                CrashlyticsCore.getInstance().log("CandidatesCantainer not found .9.png picture");
            }
        }

        // These views send every touch to onTouch. The close button uses a click listener instead,
        // so it fires on release and guards against a missing listener.
        logoView.setOnTouchListener(this);
        emojiBtn.setOnTouchListener(this);
        faceBtn.setOnTouchListener(this);
        emojPuzzleBtn.setOnTouchListener(this);
        gifBtn.setOnTouchListener(this);
        picBtn.setOnTouchListener(this);
        heartBtn.setOnTouchListener(this);
        editorBtn.setOnTouchListener(this);
        pictureBtn.setOnTouchListener(this);
        candidateBackBtn.setOnTouchListener(this);
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onTouch-->>imageButton_close");
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });
        arrowRightBtn.setOnTouchListener(this);
        adGifView.setOnTouchListener(this);

        // Starts in the default layout, which also hides the gift panel and applies the red dot
        // rule.
        switchCandidateMode(modeDefault);
    }

    public void setActionListener(CandidateActionListener listener) {
        this.listener = listener;
    }

    /**
     * Hides the strip and fun container, shows the back layout and turns its button from 0 to 180
     * degrees over 100 ms. Each call restarts the turn from 0, and the local lookup shadows the
     * field of the same name.
     */
    private void showBackButton() {
        suggestionStrip.setVisibility(View.GONE);
        candidatesBackLayout.setVisibility(View.VISIBLE);
        funContainer.setVisibility(View.GONE);

        ImageButton candidateBackBtn = (ImageButton) candidatesBackLayout.findViewById(R.id.candidate_back_btn);
        ObjectAnimator rotation = ObjectAnimator.ofFloat(candidateBackBtn, "rotation", 0f,180f);
        rotation.setDuration(100);
        rotation.start();
    }

    /**
     * Shows the suggestion strip only when it holds at least one suggested word. With none, the
     * fun container fills the area instead, so the area is never left empty after the back layout
     * goes.
     */
    public void restoreSuggestions() {
        candidatesBackLayout.setVisibility(View.GONE);
        if (suggestionStrip != null && suggestionStrip.getmSuggestedWords().size() > 0) {
            suggestionStrip.setVisibility(View.VISIBLE);
            funContainer.setVisibility(View.GONE);
        } else {
            suggestionStrip.setVisibility(View.GONE);
            funContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the fun container the only one of the three areas that is shown.
     */
    public void showFunContainer(){
        suggestionStrip.setVisibility(View.GONE);
        candidatesBackLayout.setVisibility(View.GONE);
        funContainer.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the container's space in the layout, unlike setFunContainerVisible(false).
     */
    public void hideFunContainer(){
        funContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Puts every toolbar icon back to its off drawable, clears the editor's selected state and
     * restores the default layout. onTouch calls it first on each toolbar press, so after a touch
     * at most the touched button shows an on icon.
     */
    public void resetToolbarIcons() {
        editorBtn.setSelected(false);

        candidatesContainerView.setBackgroundResource(containerBgRes);

        ActiveThemeManager.setImageViewImage(logoView, moreBtnSelectRes, 11);

        ActiveThemeManager.setButtonImage(emojiBtn, smileOffRes, 14);
        ActiveThemeManager.setButtonImage(emojPuzzleBtn, qmojiNormalRes, 41);

        ActiveThemeManager.setButtonImage(faceBtn, faceOffRes, 15);
        gifBtn.setImageResource(gifNormalOffRes);
        ActiveThemeManager.setButtonImage(picBtn, picNormalOffRes, 20);

        ActiveThemeManager.setButtonImage(heartBtn, heartOffRes, 18);

        ActiveThemeManager.setButtonImage(editorBtn, editorNormalRes, 38);

        ActiveThemeManager.setButtonImage(pictureBtn, photoNormalRes, 43);
        switchCandidateMode(modeDefault);
    }

    /**
     * Hides the strip, shows the fun container, lights the emoji icon and enters the expanded
     * layout. The strip emoji button calls it.
     */
    public void showEmojiMode() {
        suggestionStrip.setVisibility(View.GONE);
        funContainer.setVisibility(View.VISIBLE);
        ActiveThemeManager.setButtonImage(emojiBtn, smileOnRes, 13);

        switchCandidateMode(modeExpanded);
    }

    /**
     * Toolbar buttons act only on ACTION_DOWN, and digit keys show a preview on down and commit on
     * up. Returning true for every event consumes it, so these views' own onTouchEvent, and any
     * click listener on them, never runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The number keys share this listener but leave the toolbar as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != numberLayout) {

            // This also switches to the default layout, and the branches below that need the
            // expanded layout switch back.
            resetToolbarIcons();

            // Any toolbar press other than the logo folds the menu. The logo branch below sees the
            // unchanged flag and does its own toggle.
            if (v != logoView) {
                Log.d(TAG, "onTouch-->>mSettingBtn");
                collapseSettingMenu();
            }
            if (v == arrowRightBtn) {
                Log.d(TAG, "onTouch-->>arrow_right_btn");
                showBackButton();
                listener.onArrowRightClick();
            } else if (v == candidateBackBtn) {
                Log.d(TAG, "onTouch-->>mCandidateBackBtn");
                restoreSuggestions();
                listener.onCandidateBackClick();
            } else if (v == logoView) {
                Log.d(TAG, "onTouch-->>mSettingBtn");
                // The listener receives the state before the toggle: the first tap passes false,
                // then the flag becomes true and the highlighted icon shows.
                listener.onSettingClick(settingMenuOpen,this);
                if (!settingMenuOpen) {
                    settingMenuOpen = true;
                    ActiveThemeManager.setImageViewImage(logoView, moreBgIconOnRes, 47);
                } else {
                    settingMenuOpen = false;
                    ActiveThemeManager.setImageViewImage(logoView, moreBtnSelectRes, 11);

                }
                AnalyticsUtils.logEvent("PANEL_MENU_CLICK");
            } else if (v == emojiBtn) {
                Log.d(TAG, "onTouch-->>mEmojBtn");
                listener.onEmojiClick();
                ActiveThemeManager.setButtonImage(emojiBtn, smileOnRes, 13);

                switchCandidateMode(modeExpanded);
            } else if (v == faceBtn) {
                Log.d(TAG, "onTouch-->>imageButton_face");
                listener.onFaceClick();
                ActiveThemeManager.setButtonImage(faceBtn, faceOnRes, 16);
                switchCandidateMode(modeExpanded);
            }else if(v==emojPuzzleBtn){
                Log.d(TAG, "onTouch-->>imageButton_face");
                listener.onEmojiPuzzleClick();
                ActiveThemeManager.setButtonImage(emojPuzzleBtn, qmojiActivatedRes, 40);
                switchCandidateMode(modeExpanded);
            }
            else if (v == gifBtn) {
                Log.d(TAG, "onTouch-->>imageButton_gif");
                listener.onGifClick();
                gifBtn.setImageResource(gifNormalOnRes);
            } else if (v == picBtn) {
                Log.d(TAG, "onTouch-->>imageButton_pic");
                // The pic action needs a connection at the time of the touch. Offline, only a
                // toast shows and the bar stays in the default layout with the icon off.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    listener.onPicClick();
                    ActiveThemeManager.setButtonImage(picBtn, picNormalOnRes, 19);
                    switchCandidateMode(modeExpanded);
                } else {
                    Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();

                }
            } else if (v == heartBtn) {
                Log.d(TAG, "onTouch-->>imageButton_heart");
                listener.onHeartClick();
                ActiveThemeManager.setButtonImage(heartBtn, heartOnRes, 17);
                switchCandidateMode(modeExpanded);
            } else if (v == adGifView) {

                Log.d(TAG, "onTouch-->>imageButton_ad_gift");
                // Stops the auto-playing gift animation on touch. The getController call assumes
                // onFinishInflate has already set a controller.
                Animatable animatable = adGifView.getController().getAnimatable();
                if (animatable != null) {
                    animatable.stop();
                }

                if (NetworkUtils.isNetworkAvailable(getContext())) {

                    // The tap time is saved and the dot hidden only when onGiftClick returns
                    // normally. On an exception the old time stays, so the dot keeps following the
                    // previous tap, and the analytics event below is logged in every case.
                    try {
                        AppCacheManager.getInstance().onGiftClick(v, getContext());
                        GiftPrefs.setLastGiftClickTime(System.currentTimeMillis());
                        setShowRedCircle(false);
                    } catch (Exception e) {
                        if (Fabric.isInitialized()) {
                            CrashlyticsCore.getInstance().logException(e);
                        }
                    }
                } else {
                    Toast.makeText(getContext(), R.string.notification_network_set, Toast.LENGTH_LONG).show();
                }
                AnalyticsUtils.logEvent("PANEL_GIFT_CLICK");
            } else if (v == editorBtn) {
                Log.d(TAG, "onTouch-->>imageButton_editor");

                listener.onEditorClick();
                ActiveThemeManager.setButtonImage(editorBtn, editorPressRes, 37);

            }else if(v ==pictureBtn){
                listener.onPictureClick();
                ActiveThemeManager.setButtonImage(pictureBtn, photoPressRes, 42);
                pictureBtn.setBackgroundResource(tabBackgroundRes);
            }
        }

        // number panel

        switch (v.getId()) {

            case R.id.foto_text_0:
            case R.id.foto_text_1:
            case R.id.foto_text_2:
            case R.id.foto_text_3:
            case R.id.foto_text_4:
            case R.id.foto_text_5:
            case R.id.foto_text_6:
            case R.id.foto_text_7:
            case R.id.foto_text_8:
            case R.id.foto_text_9:

                final KeyboardHolder keyboardHolder = KeyboardHolder.getInstance();
                // The preview is placed using the key's position and size within its parent, the
                // digit panel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    try {
                        AppCompatTextView textView = (AppCompatTextView) v;
                        String text = textView.getText().toString();

                        if (keyboardHolder != null) {
                            MainKeyboardView mainKeyboardView = keyboardHolder.getMainKeyboardView();
                            if (mainKeyboardView != null) {
                                mainKeyboardView.showNumberPreview(text, (int) v.getX(), (int) v.getY(), v.getWidth(), v.getHeight());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // restore
                    if (keyboardHolder != null) {
                        MainKeyboardView mainKeyboardView = keyboardHolder.getMainKeyboardView();
                        if (mainKeyboardView != null) {
                            mainKeyboardView.dismissNumberPreview();
                        }

                        // The label is read now, while v is still the touched key, and the commit
                        // is posted to the current thread's looper so it runs after this touch
                        // dispatch returns. Nothing is committed when no KeyboardHolder instance
                        // exists.
                        final String text = ((AppCompatTextView) v).getText().toString();

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                LatinIME latinIME = keyboardHolder.getLatinIME();
                                if (latinIME != null) {
                                    latinIME.commitText(text);
                                }
                            }
                        });

                    }

                }

                break;
        }

        return true;
    }

    /**
     * Does nothing when the menu is already folded. Otherwise it clears the flag and restores the
     * normal logo icon.
     */
    private void collapseSettingMenu() {
        if (settingMenuOpen) {
            settingMenuOpen = false;
            ActiveThemeManager.setImageViewImage(logoView, moreBtnSelectRes, 11);
        }
    }

    /**
     * Detaches the digit panel but keeps its reference so showNumberPanel can re-add it. With
     * true, the icons are shown and switchCandidateMode then hides face, heart and pic again,
     * which leaves emoji, editor and picture visible. With false, the fun container shows and
     * every icon button listed is hidden.
     */
    public void setFaceModeVisible(boolean show) {
        if (numberLayout != null) {
            removeView(numberLayout);
        }

        Logger.log(TAG, "isShowFace-->>" + show);

        if (show) {
            emojiBtn.setVisibility(View.VISIBLE);
            picBtn.setVisibility(View.VISIBLE);
            gifBtn.setVisibility(View.GONE);
            faceBtn.setVisibility(View.VISIBLE);
            heartBtn.setVisibility(View.VISIBLE);

            editorBtn.setVisibility(View.VISIBLE);
            pictureBtn.setVisibility(View.VISIBLE);
            switchCandidateMode(modeDefault);
        } else {
            funContainer.setVisibility(VISIBLE);
            emojiBtn.setVisibility(View.GONE);
            faceBtn.setVisibility(View.GONE);
            gifBtn.setVisibility(View.GONE);
            picBtn.setVisibility(View.GONE);
            heartBtn.setVisibility(View.GONE);

            editorBtn.setVisibility(View.GONE);
            pictureBtn.setVisibility(View.GONE);

        }

    }

    /**
     * Inflates the digit panel with no parent, so addView below supplies match_parent sizes.
     * numberLayout is assigned before the keys get this listener, which lets onTouch recognise
     * them by their parent.
     */
    private void createNumberPanel() {
        numberLayout = (LinearLayoutCompat) LayoutInflater.from(getContext())
                .inflate(R.layout.foto_layout_number, null);

        numberTextViews = new AppCompatTextView[10];
        numberTextViews[0] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_0);
        numberTextViews[1] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_1);
        numberTextViews[2] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_2);
        numberTextViews[3] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_3);
        numberTextViews[4] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_4);
        numberTextViews[5] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_5);
        numberTextViews[6] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_6);
        numberTextViews[7] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_7);
        numberTextViews[8] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_8);
        numberTextViews[9] = (AppCompatTextView) numberLayout.findViewById(R.id.foto_text_9);

        for (AppCompatTextView view : numberTextViews) {
            // A theme color of zero means unset, and white is used instead.
            if (this.keyTextColor != 0) {
                view.setTextColor(this.keyTextColor);

            } else {
                view.setTextColor(Color.WHITE);
            }
            view.setOnTouchListener(this);

            // The dimension is already in pixels, so it is applied with COMPLEX_UNIT_PX to avoid
            // scaling it twice.
            int size = getResources().getDimensionPixelSize(R.dimen.config_number_text_size);

            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        }

        addView(numberLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Hides the strip, the back layout and the fun container, then shows the digit panel as the
     * last child of this RelativeLayout, drawn above the others.
     */
    public void showNumberPanel() {
        suggestionStrip.setVisibility(View.GONE);
        candidatesBackLayout.setVisibility(View.GONE);
        funContainer.setVisibility(View.GONE);

        if (numberLayout == null) {
            createNumberPanel();

        } else {
            // A view can have only one parent, and addView would throw if the panel were still
            // attached elsewhere, so it is detached first.
            ViewGroup group = (ViewGroup) numberLayout.getParent();
            if(group != null) {
                group.removeView(numberLayout);
            }
            addView(numberLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * When the candidates expand, an open settings menu is folded and its logo icon restored. A
     * collapse changes nothing.
     */
    @Override
    public void setCandidatesVisible(boolean isExapnd) {
        if(isExapnd) {
            collapseSettingMenu();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the reference of a panel that is no longer shown makes the next showNumberPanel
        // inflate a fresh panel; one still shown is kept, so it can still be removed or re-added.
        if (numberLayout != null && numberLayout.getParent() == null) {
            numberLayout = null;
        }
    }
}
