/*
 * Builds an emoji keyboard panel of face emoji pages: a usage-history page followed by eight
 * section pages read from string-array resources, shown in a ViewPager with a tab strip of icons.
 * The constructor reads styled attributes and active-theme overrides, inflates the layout, and
 * defers page building by 50 ms, so pages, the pager adapter and the button handlers exist only
 * after that delay. Taps on emoji, backspace (including hold-to-repeat) and the return-to-keyboard
 * button go to the FaceEmojiListener given to setEventListener. When not ad-free, page 1 reserves
 * its top full-width cell for a single shared ad view.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnetro.adloadhelper.ads.AdLayoutStatic;
import com.elnetro.adloadhelper.ads.AdLoadListener;
import com.elnetro.adloadhelper.ads.BaseContainerView;
import com.elnetro.adloadhelper.ads.model.AdModel;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.emoji.FaceEmojiAdapter;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.utils.EmojiUsageTracker;
import com.brinedor.fotoime.utils.GiftPrefs;

import java.util.ArrayList;

public class AdFaceEmojiView extends LinearLayout {

    private ViewPager facePager;
    private PagerSlidingTabStrip tabStrip;
    private ImageButton backSpaceButton;
    private ImageButton backKeyboardButton;
    private Handler handler = new Handler();

	/**
	 * Pages in tab order, built once in populatePages: index 0 is history, and index k of 1 or
	 * more shows sectionArrayIds[k-1]. Stays null until that deferred call runs.
	 */
	private ArrayList<RecyclerView> pageViews;
	private FacePagerAdapter pagerAdapter;
	private FaceEmojiAdapter historyAdapter;
	private View rootView;

	private FaceEmojiListener listener;
	/**
	 * Static, so every instance shares it and each constructor replaces it; it holds nine entries,
	 * either all theme Drawables or all resource ids, indexed by page.
	 */
	private static Object[] icons;
	private int underlineColor;
	private int keyTextColor;

	/**
	 * Eight section arrays, one for each page after history; page 3, for example, reads index 2,
	 * the unhappy array.
	 */
	private static final int[] sectionArrayIds = { R.array.facekeyboard_face1, R.array.facekeyboard_happy,
			R.array.facekeyboard_unhappy, R.array.emoji_section_anger, R.array.emoji_section_confusion,
			R.array.emoji_section_fear, R.array.emoji_section_love, R.array.emoji_section_surprise };

	public FaceEmojiListener getmListener() {
		return listener;
	}

	public AdFaceEmojiView(Context context) {
		this(context, null);
	}

	public AdFaceEmojiView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.funFaceEmojiViewStyle);
	}

	/**
	 * Each value comes from the XML attrs, then the defStyle theme attribute, then the
	 * FuncationFaceEmoji style; a getter's second argument is used only when none of these
	 * supplies it.
	 */
	public AdFaceEmojiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FuncationFaceEmoji, defStyle, R.style.FuncationFaceEmoji);
        int faceKeyboardBgid = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiBackground, R.drawable.foto_emoji_ime_bg);
        int faceKeyboardBgColor = typedArray.getColor(R.styleable.FuncationFaceEmoji_faceEmojiBackgroundColor, this.getResources().getColor(R.color.emoji_background));
		int faceKeyboardBtnBgId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiButtonBackground, R.drawable.foto_background_tab);
		int backKeyIconId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiKeyboardIcon, R.drawable.foto_keyboard_icon_white);
        int delIconId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiBackspaceIcon, R.drawable.foto_sym_keyboard_delete_holo);
        int facelineId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiCrossLine, R.drawable.foto_line_cross_spec);
		int faceHisId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiHistoryIcon, R.drawable.ic_emoji_symbols_history);
		int faceId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiFaceIcon, R.drawable.selector_facekeyboard_face);
		int faceHappId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiHappyIcon, R.drawable.selector_facekeyboard_happy);
		int faceUnHappId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiUnhappyIcon, R.drawable.selector_facekeyboard_unhappy);
		int faceAngerId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiAngerIcon, R.drawable.selector_facekeyboard_anger);
		int faceConfusionId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiConfusionIcon, R.drawable.selector_facekeyboard_confusion);
		int faceFearId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiFearIcon, R.drawable.selector_facekeyboard_fear);
		int faceLikeId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiLikeIcon, R.drawable.selector_facekeyboard_like);
		int faceSurId = typedArray.getResourceId(R.styleable.FuncationFaceEmoji_faceEmojiSurpriseIcon, R.drawable.selector_facekeyboard_surprise);
		underlineColor = typedArray.getColor(R.styleable.FuncationFaceEmoji_faceEmojiUnderlineColor, getResources().getColor(R.color.new_gif_underline_color));
		keyTextColor = typedArray.getColor(R.styleable.FuncationFaceEmoji_faceEmojiKeyTextColor, getResources().getColor(android.R.color.white));
		typedArray.recycle();

		// Theme drawables are looked up by name, and the theme set is used only if all nine
		// resolve; otherwise every tab falls back to the styled resource ids, so the tabs never
		// mix the two sources.
		Drawable faceHistoryDraw = ActiveThemeManager.getDrawableByName("ic_emoji_history_light");
        Drawable faceDraw = ActiveThemeManager.getDrawableByName("selector_facekeyboard_face");
        Drawable faceHappyDraw = ActiveThemeManager.getDrawableByName("selector_facekeyboard_happy");
        Drawable faceUnHappyDraw = ActiveThemeManager.getDrawableByName("selector_facekeyboard_unhappy");
        Drawable angerDraw = ActiveThemeManager.getDrawableByName("selector_facekeyboard_anger");
        Drawable confusionDraw = ActiveThemeManager.getDrawableByName("selector_facekeyboard_confusion");
        Drawable fearDraw = ActiveThemeManager.getDrawableByName("selector_facekeyboard_fear");
        Drawable likeDraw = ActiveThemeManager.getDrawableByName("selector_facekeyboard_like");
        Drawable surpDraw =ActiveThemeManager.getDrawableByName("selector_facekeyboard_surprise");

        if (faceHistoryDraw !=null &&faceDraw != null && faceHappyDraw != null && faceUnHappyDraw != null && angerDraw != null && confusionDraw != null  && fearDraw != null && likeDraw != null && surpDraw != null) {
            icons = new Drawable[]{
                    faceHistoryDraw,
                    faceDraw,
                    faceHappyDraw,
                    faceUnHappyDraw,
                    angerDraw,
                    confusionDraw,
                    fearDraw,
                    likeDraw,
                    surpDraw
            };
        } else
        icons = new Integer[] {
				faceHisId, faceId, faceHappId, faceUnHappId, faceAngerId, faceConfusionId, faceFearId, faceLikeId, faceSurId };
		// initViews must run before the lines below, since it inflates rootView and finds the two
		// buttons they style.
		initViews();
		// A background id equal to the default drawable is treated as unset and the color
		// attribute is used instead, so the default drawable itself is never applied here.
		if(faceKeyboardBgid != R.drawable.foto_emoji_ime_bg){
            rootView.setBackgroundResource(faceKeyboardBgid);
        }else{
            rootView.setBackgroundColor(faceKeyboardBgColor);
        }
        rootView.findViewById(R.id.face_emoji_line_cross_spec).setBackgroundResource(facelineId);
        backKeyboardButton.setBackgroundResource(faceKeyboardBtnBgId);
        backSpaceButton.setBackgroundResource(faceKeyboardBtnBgId);

		// A theme result of 0 counts as absent, so only a nonzero theme color replaces the styled
		// one; the fields are read later, when pages and the tab indicator are built.
		int themeUnderlineColor = ActiveThemeManager.getColorByName("underlineColor");
		if (themeUnderlineColor!=0) {
			underlineColor = themeUnderlineColor;
		}
		int themeKeyTextColor = ActiveThemeManager.getColorByName("keyTextColor");
		if (themeKeyTextColor!=0) {
			keyTextColor = themeKeyTextColor;
		}

		Drawable backKeyboardDraw = ActiveThemeManager.getDrawableByName("back_keyboard_icon");
		if(backKeyboardDraw != null){
			backKeyboardButton.setImageDrawable(backKeyboardDraw);
		}else{
			backKeyboardButton.setImageResource(backKeyIconId);
		}

		Drawable backDraw = ActiveThemeManager.getDrawable(6);
		if (backDraw!=null){
			backSpaceButton.setImageDrawable(backDraw);
		}else{
			backSpaceButton.setImageResource(delIconId);
		}

	}

	private void initViews() {
		// Preferences are opened first because populatePages and the page-change listener read
		// them.
		preferences = getContext().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
		rootView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_facekeyboard_layout, this);
        rootView.findViewById(R.id.emoji_facekey).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Swallows clicks on the panel background
                    }
                });

		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.face_tabs);

		facePager = (ViewPager) rootView.findViewById(R.id.face_pager);

		backSpaceButton = (ImageButton) rootView.findViewById(R.id.back_space);
		backKeyboardButton = (ImageButton) rootView.findViewById(R.id.back_keyboard);
		
		// Page construction waits 50 ms after inflation; until it runs, pageViews and pagerAdapter
		// are null, which setCurrentEmojiPage guards against.
		postDelayed(new Runnable() {
            
            @Override
            public void run() {
                populatePages();
            }
        }, 50);
	}
	
	/**
	 * Switches pages once the pager adapter exists, then asks page 1, the ad-capable section, to
	 * re-attach its ad and rebind; calls made before the deferred build do nothing.
	 */
	public void setCurrentEmojiPage(int pageIndex) {
		if (pagerAdapter != null && pagerAdapter.getCount() >= 0)
		{
			facePager.setCurrentItem(pageIndex);
            if (pageViews != null && pageViews.size()>1) {
                EmojiGridAdapter gridAdapter = (EmojiGridAdapter) pageViews.get(1).getAdapter();
                gridAdapter.refreshAd();
            }

		}
	}

	public void setEventListener(FaceEmojiListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds one three-column RecyclerView per icon, then wires the pager, the tab strip and the
	 * buttons. The icon count and sectionArrayIds must stay in step: with nine icons, page 8 reads
	 * sectionArrayIds[7].
	 */
	private void populatePages()
	{
		int length = icons.length;
		pageViews = new ArrayList<RecyclerView>();
		for (int i=0;i<length;i=i+1)
		{
			RecyclerView rv = (RecyclerView) View.inflate(getContext(), R.layout.foto_emoji_page_layout, null);
			GridLayoutManager gridLayoutManager =  new GridLayoutManager(getContext(),3) ;
			rv.setLayoutManager(gridLayoutManager);
			
			if (i==0) {
				// The history adapter gets the listener value current at this moment, so a
				// listener should be set before the deferred build runs.
				historyAdapter = new FaceEmojiAdapter(false,getContext(), listener,keyTextColor);
				rv.setAdapter(historyAdapter);
				pageViews.add(rv);
			} else if(i==1) {
				String[] emojiStrings = getResources().getStringArray(sectionArrayIds[i - 1]);
				// Spans position 0 across all three columns so the ad cell is full width; when
				// ad-free, every cell takes one column.
				gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					
					@Override
					public int getSpanSize(int position) {
						if (!GiftPrefs.isAdFree() && position == 0) {
							return 3;
						} else {
							return 1;
						}
					}
				});
				EmojiGridAdapter gridAdapter;
				if (GiftPrefs.isAdFree()) {
					gridAdapter = new EmojiGridAdapter(emojiStrings, false);
				} else {
					gridAdapter = new EmojiGridAdapter(emojiStrings, true);
				}
				rv.setAdapter(gridAdapter);
				pageViews.add(rv);
			} else {
				String[] emojiStrings = getResources().getStringArray(sectionArrayIds[i - 1]);
				EmojiGridAdapter gridAdapter = new EmojiGridAdapter(emojiStrings, false);
				rv.setAdapter(gridAdapter);
				pageViews.add(rv);
			}
		}
		
		pagerAdapter = new FacePagerAdapter();
		facePager.setAdapter(pagerAdapter);

		// The page-change listener is registered through the tab strip rather than on the pager
		// directly; it saves each selected page as last_tab_face.
		tabStrip.setOnPageChangeListener(pageChangeListener);
		tabStrip.setViewPager(facePager);

		tabStrip.setIndicatorColor(underlineColor);
		facePager.setCurrentItem(preferences.getInt("last_tab_face", 0));

		// Button handlers are attached only here, so backspace and keyboard taps do nothing until
		// the deferred build has run.
		backSpaceButton.setOnClickListener(backSpaceClickListener);
		backSpaceButton.setOnLongClickListener(backSpaceLongClickListener);
		backSpaceButton.setOnTouchListener(backSpaceTouchListener);
		backKeyboardButton.setOnClickListener(backKeyboardClickListener);
        // Runs after the saved tab is restored, so the panel ends on page 1, the first section
        // page.
        facePager.setCurrentItem(1);

	}

	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			String emoji = (String) view.getTag(view.getId());
			if (listener != null) {
				listener.onEmojiSelected(emoji);
			}
		}
	};

	/**
	 * A single tap deletes once; the long-press path below handles repeated deletion.
	 */
	private OnClickListener backSpaceClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onBackspace();
			}
		}
	};

	private OnClickListener backKeyboardClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onBackToKeyboard();
			}
		}
	};

	/**
	 * Starts repeated deletion only when a listener exists; the runnable then deletes every 50 ms
	 * until the touch listener clears longPressing.
	 */
	private OnLongClickListener backSpaceLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View view) {
			if (listener != null) {
                longPressing = true;
                handler.post(repeatDeleteRunnable);
			}
			// Returning true consumes the long press, so no click fires on release to delete once
			// more.
			return true;
		}
	};

	/**
	 * Returning false leaves the button free to detect clicks and long presses itself; a release
	 * or cancel stops the repeat by clearing the flag and removing the pending runnable.
	 */
	private OnTouchListener backSpaceTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && longPressing) {
				longPressing = false;
                handler.removeCallbacks(repeatDeleteRunnable);
			}

			return false;
		}
	};

    // Keeps deleting while the backspace key is held down
    private Runnable repeatDeleteRunnable = new Runnable() {

        @Override
        public void run() {
            // The flag is checked on each run, so a callback already queued when the finger lifts
            // does nothing and does not post again.
            if (longPressing) {
                listener.onBackspace();
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Shared by the long-click handler, the touch listener and repeatDeleteRunnable to start and
     * stop the repeat.
     */
    private boolean longPressing;

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageSelected(int position) {
			// commit writes synchronously; the stored index is read back in populatePages the next
			// time a panel is built.
			preferences.edit().putInt("last_tab_face", position).commit();
		}
	};

	private SharedPreferences preferences;

	/**
	 * Serves the prebuilt RecyclerViews instead of creating pages, so each page object is the view
	 * itself, and isViewFromObject compares by identity.
	 */
	private class FacePagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabIconProvider {

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Tab icons line up with pages by index; each entry is a Drawable or an Integer resource
		 * id, depending on which set the constructor chose.
		 */
		@Override
		public Object getTabIcon(int position) {
			return icons[position];
		}
	}
    /**
     * Receives the panel's output: deletions, chosen emoji strings and requests to return to the
     * letter keyboard.
     */
    public interface FaceEmojiListener {

        public void onBackspace();

        public void onEmojiSelected(String emoji);

        public void onBackToKeyboard();
    }

    /**
     * One ad view shared by the grid adapters of this panel; it is created on first attach and
     * moved between containers.
     */
    private AdLayoutStatic adView;

    /**
     * Grid of emoji strings; when showAd is true, position 0 is an ad cell and every emoji moves
     * down by one position.
     */
    class EmojiGridAdapter extends RecyclerView.Adapter {

        private String[] items;

        /**
         * Container of the most recently created ad cell; refreshAd re-attaches the ad into it.
         */
        public RelativeLayout adContainer;

        private boolean showAd;
        private final int viewTypeText = 0;
        private final int viewTypeAd = 1;

        public EmojiGridAdapter(String[] items , boolean showAd) {
            this.items = items;
            this.showAd = showAd;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createEmojiViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindEmojiViewHolder((EmojiViewHolder) holder, position);
        }

        /**
         * Inflates by view type; creating an ad cell also records its container in adContainer,
         * replacing any earlier one.
         */
        public EmojiViewHolder createEmojiViewHolder(ViewGroup parent, int viewType)    {

            View view = null;
            switch (viewType) {
                case viewTypeText:
                    view = View.inflate(getContext(), R.layout.foto_emoji_cell_textview,null);
                    break;
                case viewTypeAd:
                    view = View.inflate(getContext(), R.layout.foto_emoji_ad_layout,null);
                    adContainer = (RelativeLayout) view.findViewById(R.id.foto_emoji_ad_container);
                    break;
            }
            return new EmojiViewHolder(view,viewType);
        }


        /**
         * Example with an ad and 40 emoji: positions 1 to 40 show items[0] to items[39], and
         * position 0 never reaches this branch.
         */
        public void bindEmojiViewHolder(EmojiViewHolder holder, int position) {
            if (holder.viewType == viewTypeText) {
                // The first cell holds the ad when one is shown
                if (showAd) {
                    position = position - 1;
                }
                holder.textView.setText(items[position]);
                holder.textView.setTag(items[position]);
                holder.textView.setTextColor(keyTextColor);
                // The emoji travels in the view tag; a tap records usage and refreshes the history
                // page before forwarding the emoji, so history already includes it.
                holder.textView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            EmojiUsageTracker.getInstance().recordEmoji((String) view.getTag());
                            if (historyAdapter != null) {
                                historyAdapter.refresh();
                            }
                            listener.onEmojiSelected((String) view.getTag());

                        }
                    }
                });
            } else if (holder.viewType == viewTypeAd) {
                // Binds into the adapter's last recorded container rather than one taken from the
                // holder.
                attachAdView(holder.viewType == viewTypeAd ? adContainer : null);
            }

        }

        /**
         * A view can have only one parent, so the shared ad is removed from wherever it sits
         * before being added; the container is emptied first so that it holds only the ad.
         */
        private void attachAdView(RelativeLayout adContainer) {
            if (adView == null) {
                adView = new AdLayoutStatic(getContext(), new BaseContainerView(getContext()), "FACEBOOK_PLACEMENT_ID",  new AdLoadListener() {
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
            }
            adContainer.removeAllViews();
            if (adView.getParent() != null) {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }

            adContainer.addView(adView);
            // RelativeLayout.addView without params assigns RelativeLayout.LayoutParams, which
            // makes this cast hold; the rule centers the ad in its cell.
            RelativeLayout.LayoutParams adlayoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
            adlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            adView.setLayoutParams(adlayoutParams);
        }

        @Override
        public int getItemViewType(int position) {
            if (showAd && position == 0) {
                return viewTypeAd;
            } else {
                return viewTypeText;
            }
        }

        @Override
        public int getItemCount() {
            // Adds one position for the ad cell when shown, so 40 emoji give 41 items.
            return showAd ? items.length + 1 : items.length;
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {

            public int viewType;
            public TextView textView;


            public EmojiViewHolder(View itemView, int viewType) {
                super(itemView);
                this.viewType = viewType;
                if (viewType == viewTypeText) {
                    textView = (TextView) itemView.findViewById(R.id.emoji_textview);
                }
            }

        }

        /**
         * Re-attaches the shared ad if an ad cell has been created, then rebinds every cell.
         */
        public void refreshAd() {
            if (adContainer != null) {
                attachAdView(adContainer);
            }
            notifyDataSetChanged();
        }
    }
}
