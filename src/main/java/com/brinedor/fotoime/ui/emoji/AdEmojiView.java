/*
 * Builds the emoji panel as a ViewPager of RecyclerView grids. Page 0 is the emoji history, and
 * each page i after it shows the array pageArrayIds[i-1]. Every grid uses an EmojiGridAdapter,
 * which gets pageListener for picks and this view as the EmojiUpdateListener, so it can call
 * onHistoryChanged to rebuild page 0. Picks and the two buttons pass through pageListener to
 * whatever listener setEventListener set, which may come after construction. The tab strip takes
 * one icon per page from pageIcons.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinedor.fotoime.emoji.EmojiGridAdapter;
import com.brinedor.fotoime.emoji.EmojiManager;
import com.brinedor.fotoime.emoji.EmojiUpdateListener;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: a history page and one page per emoji array, each a grid of EmojiGridAdapter, with
 * keyboard and backspace buttons. The first array page carries an ad cell unless ads are off.
 */
public class AdEmojiView extends LinearLayout implements EmojiUpdateListener {
    /**
     * Columns of every grid, and the span of the full-width ad cell.
     */
    private static final int COLUMNS = 6;
    /**
     * Page i+1 shows array i; history has no array, so there is one more page than arrays.
     */
    private static final int[] pageArrayIds = {R.array.emoji_hex_faces, R.array.emoji_hex_nature, R.array.emoji_hex_objects};
    /**
     * One icon per page, history first; getTabIcon indexes this by page position, so it must match
     * the page count.
     */
    private static final Integer[] pageIcons = {R.drawable.ic_emoji_symbols_history, R.drawable.selector_facekeyboard_happy,
            R.drawable.ic_newgif_etbug, R.drawable.ic_newgif_cute_monster};

    /**
     * Null until setEventListener; pageListener drops events until then.
     */
    private AdEmojiListener listener;
    private final List<RecyclerView> pages = new ArrayList<>();
    private final ViewPager pager;

    /** Hands each pick to the listener set last, so the pages can be built before it is set. */
    private final AdEmojiListener pageListener = new AdEmojiListener() {
        @Override
        public void onDelete() {
            if (listener != null) listener.onDelete();
        }

        @Override
        public void onEmojiSelected(String hex) {
            if (listener != null) listener.onEmojiSelected(hex);
        }

        @Override
        public void onKeyboardSwitch() {
            if (listener != null) listener.onKeyboardSwitch();
        }
    };

    public AdEmojiView(Context context) {
        super(context);
        View rootView = inflate(context, R.layout.foto_emoji_layout, this);
        rootView.setBackgroundColor(getResources().getColor(R.color.emoji_background));
        pager = (ViewPager) findViewById(R.id.pager);
        // The <= makes length+1 pages: with three arrays, pages 0 to 3.
        for (int i = 0; i <= pageArrayIds.length; i++) {
            // Inflated without a parent; the pager adapter adds and removes each page as it is
            // shown.
            RecyclerView page = (RecyclerView) inflate(context, R.layout.foto_emoji_page_layout, null);
            page.setLayoutManager(new GridLayoutManager(context, COLUMNS));
            pages.add(page);
        }
        // Fills page 0, so every page must already be in pages.
        onHistoryChanged();
        boolean hasAd = !GiftPrefs.isAdFree();
        for (int i = 1; i <= pageArrayIds.length; i++) {
            // Only the first array page gets the ad, and only when ads aren't turned off.
            boolean pageHasAd = hasAd && i == 1;
            if (pageHasAd) {
                ((GridLayoutManager) pages.get(i).getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Position 0 spans all 6 columns, making a full-width first row; every
                        // other cell takes one column, so on the ad page the emojis start on row
                        // two.
                        return position == 0 ? COLUMNS : 1;
                    }
                });
            }
            // i-1 because page 0 is history and has no array.
            String[] emojis = getResources().getStringArray(pageArrayIds[i - 1]);
            // The same flag goes to the adapter and to the span lookup, so both treat position 0
            // as the ad cell on that page only.
            pages.get(i).setAdapter(new EmojiGridAdapter(emojis, pageHasAd, context, pageListener, this));
        }
        // The adapter must be set before tabs.setViewPager, which reads its page count and icons.
        pager.setAdapter(new EmojiPagerAdapter());
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(getResources().getColor(R.color.new_gif_underline_color));
        findViewById(R.id.back_space).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through pageListener means a missing listener just ignores the button.
                pageListener.onDelete();
            }
        });
        findViewById(R.id.back_keyboard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pageListener.onKeyboardSwitch();
            }
        });
    }

    public void setEventListener(AdEmojiListener listener) {
        this.listener = listener;
    }

    public void setCurrentEmojiPage(int page) {
        // Page 0 is history, 1 the first emoji array.
        pager.setCurrentItem(page);
    }

    /** Rebuilds the history page from the manager's emoji history. */
    @Override
    public void onHistoryChanged() {
        // A fresh adapter replaces the old one on each change, so page 0 always shows the
        // manager's current history in its order.
        String[] history = EmojiManager.getInstance().getEmojiHistory().toArray(new String[0]);
        pages.get(0).setAdapter(new EmojiGridAdapter(history, false, getContext(), pageListener, this));
    }

    public interface AdEmojiListener {
        void onDelete();

        void onEmojiSelected(String hex);

        void onKeyboardSwitch();
    }

    private class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {
        @Override
        public Object getTabIcon(int position) {
            // The page position is used directly as the index into pageIcons.
            return pageIcons[position];
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pages are kept in pages for the view's lifetime; instantiateItem only attaches
            // them, and destroyItem only detaches them.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the page view itself, as returned by instantiateItem.
            return view == object;
        }
    }
}
