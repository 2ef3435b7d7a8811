/*
 * Holds the one active theme resource util and offers static helpers that read from it, falling
 * back safely when it is null. Setting a util releases the previous one and writes the theme id
 * and package name into GiftPrefs; clearing it releases the util and blanks the stored package
 * name. The image helpers use a themed drawable when one exists and otherwise the built-in
 * resource id, so a view always gets an image.
 */
package com.brinedor.fotoime.theme.apk;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brinedor.fotoime.utils.GiftPrefs;

public class ActiveThemeManager {
	
	/**
	 * Null when no theme package is active; all static getters then return null or 0.
	 */
	private APKRescourceUtil activeUtil = null;
	
	public static ActiveThemeManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

    public APKRescourceUtil getResourceUtil() {
		return activeUtil;
	}
	
	/**
	 * Passing the same util again keeps it without releasing it. Passing null releases the old
	 * util and leaves GiftPrefs untouched.
	 */
	public void setResourceUtil(APKRescourceUtil util) {
		if(activeUtil != null && activeUtil != util) {
			activeUtil.release();
		}
		activeUtil = util;
		if(util != null) {
            String themeId = GiftPrefs.DEFAULT_THEME_ID;
            try {
                // At this point getInstance already returns util. DEFAULT_THEME_ID survives only
                // if this call throws, because getThemeId yields an empty string when the id is
                // missing.
                themeId = getInstance().getResourceUtil().getThemeId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            GiftPrefs.setThemeId(themeId);
			GiftPrefs.setThemePackageName(util.getPackageName());
			GiftPrefs.setCustomThemeName("");
		}
	}
	
	/**
	 * Only the package name is blanked here; callers reset the stored theme id themselves.
	 */
	public void clearResourceUtil() {
		if(activeUtil != null) {
			activeUtil.release();
			activeUtil = null;
		}
		GiftPrefs.setThemePackageName("");	
	}
	
	public static Drawable getDrawable(int idx) {
		APKRescourceUtil util = getInstance().getResourceUtil();
		if(util == null) {
			return null;
		}
		
		return util.getDrawable(idx);
	}
	
	public static StateListDrawable getKeyFeedbackDrawable() {
		APKRescourceUtil util = getInstance().getResourceUtil();
		if(util == null) {
			return null;
		}
		return util.buildKeyFeedbackDrawable();
	}

	
	/**
	 * drawableIndex is a position in the util's DRAWABLE_NAMES. imageId is used when no theme is
	 * active or the theme lacks that drawable.
	 */
	public static void setButtonImage(ImageButton button, int imageId, int drawableIndex) {
		Drawable d = getDrawable(drawableIndex);
		if(d == null) {
			button.setImageResource(imageId);
		} else {
			button.setImageDrawable(d);
		}
	}
	
	public static void setButtonImage(ImageButton button, int imageId, Drawable d) {
		if(d == null) {
			button.setImageResource(imageId);
		} else {
			button.setImageDrawable(d);
		}
	}
	
	public static void setImageViewImage(ImageView imageView, int imageId, int drawableIndex) {
		Drawable d = getDrawable(drawableIndex);
		if(d == null) {
			imageView.setImageResource(imageId);
		} else {
			imageView.setImageDrawable(d);
		}
	}
	
	public static void setImageViewImage(ImageView imageView, int imageId, Drawable d) {
		if(d == null) {
			imageView.setImageResource(imageId);
		} else {
			imageView.setImageDrawable(d);
		}
	}
	
	public static Drawable getDrawableByName(String name) {
		APKRescourceUtil util = getInstance().getResourceUtil();
		if(util == null) {
			return null;
		}
		
		return util.loadDrawable(name);
	}
	
	/**
	 * Returns 0 both when no theme is active and when the color is missing.
	 */
	public static int getColorByName(String name) {
		int color = 0;
		APKRescourceUtil util = getInstance().getResourceUtil();
		if(util == null) {
			return color;
		}
		
		return util.getColor(name);
	}
	
	/**
	 * The JVM creates INSTANCE lazily, on the first getInstance call, and class initialization
	 * makes that creation thread-safe.
	 */
	private static class InstanceHolder {

		public static final ActiveThemeManager INSTANCE = new ActiveThemeManager();
	}
}
