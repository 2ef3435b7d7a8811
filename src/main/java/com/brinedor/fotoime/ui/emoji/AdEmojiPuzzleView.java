/*
 * Builds a keyboard panel of three swipeable emoji pages with a tab strip, a backspace button and
 * a button back to the keyboard. The constructor inflates the layout, then reads styled attributes
 * and theme drawables to pick tab icons, backgrounds and button images. Page creation is posted 50
 * ms later, so pageIcons is already set when setupPages counts the pages. Button presses and emoji
 * picks go to the EmojiListener, holding backspace repeats deletes until the finger lifts, and the
 * last selected tab is saved to shared preferences.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.emoji.EmojiHistoryAdapter;
import com.brinedor.fotoime.emoji.EmojiPuzzleAdapter;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.utils.GiftPrefs;

import java.util.ArrayList;

public class AdEmojiPuzzleView extends LinearLayout {

    private View rootView;
    private ImageButton backspaceButton;
    private ImageButton keyboardButton;
    private EmojiListener listener;
    private EmojiPagerAdapter pagerAdapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private SharedPreferences prefs;
    // Tab icons: Drawables from the active theme, or resource ids as fallback
    private static Object[] pageIcons;
    /**
     * Emoji string arrays for pages 1 and 2; page 0, the history page, has no array.
     */
    private final static int[] pageArrayIds = {R.array.emoji_puzzle, R.array.emoji_puzzle_one};
    /**
     * Built once by setupPages and kept; the pager adapter only adds and removes these same views.
     */
    private ArrayList<RecyclerView> pages;
    /**
     * Field initialisers run after the LinearLayout constructor, so getContext() is already set
     * here; the handler runs the repeating delete on the main thread.
     */
    private Handler handler = new Handler(getContext().getMainLooper());
    /**
     * True from a long press until the finger lifts or the touch is cancelled;
     * repeatDeleteRunnable stops once it turns false.
     */
    private boolean longPressing;

    private OnClickListener deleteClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onDelete();
            }
        }
    };

    private OnClickListener keyboardClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onKeyboardSwitch();
            }
        }
    };

    private OnLongClickListener deleteLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                longPressing = true;
                handler.post(repeatDeleteRunnable);
            }
            // Consumed, so no click fires on release to delete once more.
            return true;
        }
    };

    private OnTouchListener deleteTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            final int action = motionEvent.getAction();
            // Lifting or cancelling ends the repeat, and removing the callback also drops a delete
            // that is already queued.
            if ( action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (longPressing) {
                    longPressing = false;
                    handler.removeCallbacks(repeatDeleteRunnable);
                }
            }
            // Not consumed, so the button still detects clicks and long presses from the same
            // touches.
            return false;
        }
    };

    private Runnable repeatDeleteRunnable = new Runnable() {
        @Override
        public void run() {

            if (longPressing) {
                listener.onDelete();
                // Reposting every 50 ms gives about 20 deletes per second while the button is
                // held.
                handler.postDelayed(this, 50);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
            // commit writes synchronously, so the saved tab is stored by the time this returns.
            prefs.edit().putInt("emoji_puzzle_last_tab", position).commit();
        }
    };

    /**
     * The history page adapter, which is also handed to the adapters of the other pages.
     */
    private EmojiHistoryAdapter firstPageAdapter;

    private int underlineColor;

    public AdEmojiPuzzleView(Context context) {
        this(context, null);
    }

    public AdEmojiPuzzleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.funNewGifViewStyle);
    }

    public AdEmojiPuzzleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflation happens first, while setupPages is only posted, so the icon assignment below
        // still runs before the pages are built.
        initViews();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncationNewGif, defStyle, R.style.FuncationNewGif);

        int artEmojiKeyboardImeAreaBackgroundId = a.getResourceId(R.styleable.FuncationNewGif_newGifBackground, R.drawable.foto_emoji_ime_bg);
        int artEmojiKeyboardImeAreaBackgroundColor = a.getColor(R.styleable.FuncationNewGif_newGifBackgroundColor, getResources().getColor(R.color.emoji_background));
        int artEmojiKeyboardBackgroundId = a.getResourceId(R.styleable.FuncationNewGif_newGifButtonBackground, R.drawable.foto_background_tab);
        int artEmojiKeyboard = a.getResourceId(R.styleable.FuncationNewGif_newGifKeyboardIcon, R.drawable.foto_keyboard_icon_white);
        int artEmojiSkinToneDeleteId = a.getResourceId(R.styleable.FuncationNewGif_newGifBackspaceIcon, R.drawable.foto_sym_keyboard_delete_holo);
        int artEmojiLineCrossId = a.getResourceId(R.styleable.FuncationNewGif_newGifCrossLine, R.drawable.foto_line_cross_spec);
        underlineColor = a.getColor(R.styleable.FuncationNewGif_newGifUnderlineColor, getResources().getColor(R.color.new_gif_underline_color));


        int unicode_icon = a.getResourceId(R.styleable.FuncationNewGif_newGifCuteMonsterIcon, R.drawable.ic_newgif_cute_monster);
        int qmoji_icon = a.getResourceId(R.styleable.FuncationNewGif_newGifEtbugIcon, R.drawable.ic_newgif_etbug);
        int history_icon = a.getResourceId(R.styleable.FuncationNewGif_newGifHistoryIcon, R.drawable.ic_emoji_symbols_history);

        a.recycle();

        Drawable cat = ActiveThemeManager.getDrawableByName("ic_emoji_qmoji_light");
        Drawable etBug = ActiveThemeManager.getDrawableByName("ic_emoji_etbug_light");
        Drawable history = ActiveThemeManager.getDrawableByName("ic_emoji_history_light");


        // Theme drawables are used only when all three exist; otherwise the styled resource ids
        // are used, so the tab strip gets either Drawables or Integers. The order history,
        // category, second page must match the page order in setupPages. pageIcons is static, so
        // the icons of the most recently constructed view are what every instance's tabs show.
        if(cat!=null && etBug!= null && history!=null) {
            pageIcons = new Drawable[]{
                    history,
                    cat,
                    etBug
            };
        }
        else {
            pageIcons = new Integer[]{
                    history_icon,
                    unicode_icon,
                    qmoji_icon
            };
        }

        // A background resource other than the default means the style set one; with the default,
        // the solid background colour is used instead.
        if (artEmojiKeyboardImeAreaBackgroundId != R.drawable.foto_emoji_ime_bg) {

            this.rootView.setBackgroundResource(artEmojiKeyboardImeAreaBackgroundId);
        } else {
            this.rootView.setBackgroundColor(artEmojiKeyboardImeAreaBackgroundColor);
        }
        this.rootView.findViewById(R.id.foto_line_cross_spec_emoji).setBackgroundResource(artEmojiLineCrossId);

        keyboardButton.setBackgroundResource(artEmojiKeyboardBackgroundId);
        backspaceButton.setBackgroundResource(artEmojiKeyboardBackgroundId);

        // For both buttons a theme drawable takes precedence and the styled resource is the
        // fallback.
        Drawable theme_key_back = ActiveThemeManager.getDrawableByName("back_keyboard_icon");
        if(theme_key_back!=null) {
            keyboardButton.setImageDrawable(theme_key_back);
        }
        else {
            keyboardButton.setImageResource(artEmojiKeyboard);
        }

        Drawable theme_key_delete = ActiveThemeManager.getDrawable(6);
        if(theme_key_delete!=null)
            backspaceButton.setImageDrawable(theme_key_delete);
        else {
            backspaceButton.setImageResource(artEmojiSkinToneDeleteId);
        }
    }

    private void initViews() {
        prefs = getContext().getSharedPreferences("emoji_puzzle_preferences", Context.MODE_PRIVATE);
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.foto_emoji_layout, this);

        // An empty listener makes the area clickable, so taps on it are consumed there.
        rootView.findViewById(R.id.emoji_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tabs = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        backspaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
        keyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);
        // Until this runs, pages and pagerAdapter are null; setCurrentEmojiPage checks for that.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setupPages();
            }
        }, 50);
    }

    private void setupPages() {
        pages = new ArrayList<>();
        // One page per tab icon, so three pages.
        int length = pageIcons.length;
        for (int i = 0; i < length; i++) {
            RecyclerView page = (RecyclerView) View.inflate(getContext(), R.layout.foto_emoji_page_layout, null);
            GridLayoutManager lm = new GridLayoutManager(getContext(), 3);
            page.setLayoutManager(lm);
            pages.add(page);
            // Page 0 gets no data; page i reads array i - 1, clamped to the last one: page 1 reads
            // emoji_puzzle, page 2 emoji_puzzle_one, and a fourth page would reuse
            // emoji_puzzle_one.
            final String[] data = i == 0 ? new String[0] : getResources().getStringArray(pageArrayIds[(i - 1) < pageArrayIds.length ? i - 1 : pageArrayIds.length - 1]);
            RecyclerView.Adapter adapter;
            if (i == 0) {
                // The history adapter is built first, so firstPageAdapter is set before the later
                // pages receive it. Adapters get the listener held at this moment; a later
                // setEventListener does not reach them.
                adapter = firstPageAdapter = new EmojiHistoryAdapter(false, getContext(), listener, data);
                page.setAdapter(adapter);
            } else {
                boolean isCategoryPage = i == 1;
                if (isCategoryPage) {
                    lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // In the category page item 0 always spans all 3 columns; other items
                            // take 1 column, or all 3 when the full-width layout is on.
                            return !GiftPrefs.isFullWidthLayout() && position != 0 ? 1 : 3;
                        }
                    });
                }
                adapter = new EmojiPuzzleAdapter(data, isCategoryPage, getContext(), listener, firstPageAdapter);
                page.setAdapter(adapter);
            }
        }
        pagerAdapter = new EmojiPagerAdapter();
        pager.setAdapter(pagerAdapter);
        tabs.setOnPageChangeListener(pageChangeListener);
        tabs.setViewPager(pager);

        tabs.setIndicatorColor(underlineColor);

        pager.setCurrentItem(prefs.getInt("emoji_puzzle_last_tab", 0));
        backspaceButton.setOnClickListener(deleteClickListener);
        backspaceButton.setOnLongClickListener(deleteLongClickListener);
        backspaceButton.setOnTouchListener(deleteTouchListener);
        keyboardButton.setOnClickListener(keyboardClickListener);
        pager.setCurrentItem(1);
    }

    public EmojiListener getmListener() {
        return listener;
    }

    public void setEventListener(EmojiListener listener) {
        this.listener = listener;
    }

    public void setCurrentEmojiPage(int page) {
        // pagerAdapter is null until setupPages has run, so calls before then do nothing.
        if (pagerAdapter != null && pagerAdapter.getCount() >= 0) {
            pager.setCurrentItem(page);

            if(pages!=null && pages.size()>1) {
                // After switching, the category page's adapter is refreshed.
                RecyclerView rv = pages.get(1);
              EmojiPuzzleAdapter emojiPuzzleAdapter = (EmojiPuzzleAdapter) rv.getAdapter();
                emojiPuzzleAdapter.refresh();
            }

        }
    }

    public interface EmojiListener {
        void onEmojiSelected(String emoji);

        void onDelete();

        void onKeyboardSwitch();
    }

    private class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {
        @Override
        public Object getTabIcon(int position) {
            // Returns a Drawable or an Integer resource id, depending on which branch filled
            // pageIcons.
            return pageIcons[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the page stays in pages and instantiateItem adds it back
            // later.
            container.removeView(pages.get(position));
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == object;
        }
    }
}
