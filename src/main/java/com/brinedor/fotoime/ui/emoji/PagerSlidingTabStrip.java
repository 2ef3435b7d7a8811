/*
 * setViewPager builds one equal-width ImageButton for each pager page, taking its icon from the
 * adapter's TabIconProvider. Each button jumps to its page. It also adds a page listener that
 * moves the selection and forwards every event to the delegate. selectTab records currentPosition
 * and the buttons' selected states. dispatchDraw then paints the underline below that child, after
 * the tabs themselves. setViewPager must come after the pager has its adapter, and that adapter
 * must implement TabIconProvider.
 */
package com.brinedor.fotoime.ui.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * One icon tab per page of a ViewPager, with an underline below the current tab. A tap on a tab
 * shows its page; page changes are handed on to the listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    /** Implemented by the pager's adapter: the icon of a tab, a Drawable or an Integer resource id. */
    public interface TabIconProvider {
        Object getTabIcon(int position);
    }

    /**
     * Set by setViewPager; the tab buttons use it to switch pages.
     */
    private ViewPager pager;
    /**
     * May be set before or after setViewPager; the page listener reads it on every event.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final Paint indicatorPaint = new Paint();
    /**
     * Index of the child underlined in dispatchDraw; 0 until the pager's current page is known.
     */
    private int currentPosition;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A ViewGroup normally skips its own drawing; this turns it on for the strip.
        setWillNotDraw(false);
        // Default underline colour until setIndicatorColor replaces it.
        indicatorPaint.setColor(0xFF48ACFC);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Old tabs are removed so the buttons match the adapter's current count.
        removeAllViews();
        // Throws ClassCastException when the adapter does not implement TabIconProvider.
        TabIconProvider provider = (TabIconProvider) pager.getAdapter();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ImageButton tab = new ImageButton(getContext());
            // A transparent button background lets only the icon and the strip's own background
            // show.
            tab.setBackgroundColor(0);
            Object icon = provider.getTabIcon(i);
            if (icon instanceof Drawable) {
                tab.setImageDrawable((Drawable) icon);
            } else {
                // Any icon that isn't a Drawable is taken as an Integer resource id; another type
                // fails the cast.
                tab.setImageResource((Integer) icon);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 makes the tabs share the strip's width equally.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The underline moves before the delegate hears of the new page.
                selectTab(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // onPageSelected fires only on later changes, so the current page is marked now.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            // The selected state lets icons with a selected-state drawable show their selected
            // look.
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // getChildAt gives null for an index with no child, so nothing is drawn before the tabs
        // exist.
        View tab = getChildAt(currentPosition);
        if (tab != null) {
            // A sixteenth of the strip's height, at least 2 px: a 48 px strip gets a 3 px line, a
            // 20 px strip gets 2 px.
            int lineHeight = Math.max(2, getHeight() / 16);
            // Drawn after the children, so the line lies over the bottom edge of the current tab.
            canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
