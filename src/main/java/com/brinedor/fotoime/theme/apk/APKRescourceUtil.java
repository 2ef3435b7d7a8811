/*
 * Loads drawables, colors and strings by resource name from the package that owns the given
 * context, so a separately installed theme package can supply keyboard art. The constructor
 * resolves every name in DRAWABLE_NAMES into the parallel drawables array, which getDrawable then
 * serves by index. Other lookups go through loadDrawable, getColor and getString on demand, each
 * using getIdentifier on the context's own package. release drops the cached drawables and the
 * context, after which every lookup returns null or 0.
 */
package com.brinedor.fotoime.theme.apk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

public class APKRescourceUtil {

	/**
	 * Context of the theme package; every lookup resolves resources under its package name. It is
	 * set to null by release, and every method checks it before use.
	 */
	private Context context;
	

	/**
	 * A name's position in this array is the index callers pass to getDrawable. For example, index
	 * 0 is btn_keyboard_key and index 4 is keyboard_popup_panel_background, so inserting or
	 * reordering entries shifts every later index.
	 */
	private static final String[] DRAWABLE_NAMES = {
		// Key background
		"btn_keyboard_key",
		"btn_keyboard_key_functional",
		"btn_keyboard_key_popup",
		"btn_keyboard_key_space",

		// Popup
		"keyboard_popup_panel_background",

		// special key icon
		"foto_close_keyboard",
		"foto_delete_icon",
		"foto_enter_icon",
		"foto_shift_off_icon",
		"foto_shift_on_icon",
		
		// Background
		"foto_theme_background",
		"foto_more_bg_icon",
		"foto_line_vertical",

        // toolbar buttons
        "foto_smile_on_icon",
        "foto_smile_off_icon",
        "foto_facekeyboard_off_face",
        "foto_facekeyboard_on_face",
        "foto_heart_on_icon",
        "foto_heart_off_icon",
        "foto_pic_normal_on_icon",
        "foto_pic_normal_off_icon",

        // ads
        "foto_ads_icon",
        "foto_ads_normal_icon",

        // More line
        "fun_line_vertical",

        // candidate row
        "close_candidate_icon",
        "foto_background_tab",

		// language switch
		"foto_language_switch_key",

		// special symbols
		"sym_keyboard_zwnj",
		"sym_keyboard_zwj",
		"sym_keyboard_search",
		"sym_keyboard_smiley",
		"sym_keyboard_tab",

        // settings index
        "setting_index_theme",
        "setting_index_language",
        "setting_index_rate_us",
        "setting_index_setting",
        "setting_index_theme_back",

        // index page icons
        "index_foto_editor_on_icon",
        "index_foto_editor_off_icon",
        "index_foto_back_icon",
        "index_puzzlesmile_on_icon",
        "index_puzzlesmile_off_icon",
        "index_picture_on_icon",
        "index_picture_off_icon",
        "index_setting_font_icon",
        "index_setting_emoji_icon",
        "index_setting_height_icon",
        "index_foto_more_bg_icon_on",

	};

	/**
	 * Parallel to DRAWABLE_NAMES: slot i holds the drawable for name i, or null when the package
	 * lacks that name or loading failed.
	 */
	protected Drawable[] drawables = new Drawable[DRAWABLE_NAMES.length];

	public APKRescourceUtil(Context context) {
		this.context = context;

		// Every listed drawable is decoded here, up front, so getDrawable later only reads the
		// array.
		loadAllDrawables();
	}

	public void loadAllDrawables() {
		for(int i = 0; i < DRAWABLE_NAMES.length; i ++) {
			drawables[i] = loadDrawable(DRAWABLE_NAMES[i]);
		}
	}
	
	/**
	 * Resolves the name to a drawable id in the context's own package; an id of 0 means no such
	 * resource and leaves the result null. Any exception or OutOfMemoryError while decoding is
	 * printed and swallowed, so callers only ever see null.
	 */
	public Drawable loadDrawable(String drawableName) {
		Drawable drawable = null;
		if(context != null && drawableName != null) {
			try {
				Resources themeResources = context.getPackageManager()
						.getResourcesForApplication(context.getPackageName());
				int drawableId = themeResources.getIdentifier(drawableName,
						"drawable", context.getPackageName());
				if (drawableId != 0) {
					drawable = themeResources
							.getDrawable(drawableId);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}
	
	/**
	 * Same lookup as loadDrawable, but for the color type. It returns 0 for a missing name, a null
	 * name or a released util, so callers cannot tell a missing color from fully transparent
	 * black.
	 */
	public int getColor(String colorName) {
		int colorInt = 0;
		if(context != null && colorName != null) {
			try {
				Resources themeResources = context.getPackageManager()
						.getResourcesForApplication(context.getPackageName());
				int colorId = themeResources.getIdentifier(colorName,
						"color", context.getPackageName());
				if (colorId != 0) {
					colorInt = themeResources
							.getColor(colorId);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return colorInt;
	}
	
	/**
	 * Out-of-range indices, including negative ones, return null rather than throwing. After
	 * release every slot is null too.
	 */
	public Drawable getDrawable(int idx) {
		if(idx >= 0 && idx < DRAWABLE_NAMES.length) {
			return drawables[idx];
		} else {
			return null;
		}
	}

    private StateListDrawable keyFeedbackDrawable;

    // Builds (once) the key preview background with variants for edge keys and keys with more keys
    public StateListDrawable buildKeyFeedbackDrawable() {
        if (context == null) {
            return null;
        }

        // After the first call this cached drawable is returned every time; release does not reset
        // it.
        if(keyFeedbackDrawable!=null)
            return keyFeedbackDrawable;

        keyFeedbackDrawable = new StateListDrawable();

        Drawable left = loadDrawable("keyboard_key_feedback_left_background");
        Drawable leftMore = loadDrawable("keyboard_key_feedback_left_more_background");
        Drawable rightMore = loadDrawable("keyboard_key_feedback_right_more_background");
        Drawable right = loadDrawable("keyboard_key_feedback_right_background");
        Drawable normal = loadDrawable("keyboard_key_feedback_background");
        Drawable more = loadDrawable("keyboard_key_feedback_more_background");

        // StateListDrawable picks the first state set that matches. The edge-plus-more-keys sets
        // must therefore be added before the plain edge sets, and the empty set, which matches
        // every state, must come last.
        if (left != null && leftMore != null) {
            keyFeedbackDrawable.addState(new int[] { R.attr.state_left_edge, R.attr.state_has_morekeys }, leftMore);
            keyFeedbackDrawable.addState(new int[] { R.attr.state_left_edge }, left);
        }
        if (rightMore != null && right != null) {
            keyFeedbackDrawable.addState(new int[] { R.attr.state_right_edge, R.attr.state_has_morekeys }, rightMore);
            keyFeedbackDrawable.addState(new int[] { R.attr.state_right_edge }, right);
        }
        // If either general drawable is missing, no catch-all state is added, and a key that
        // matches none of the added sets shows no drawable.
        if (more != null && normal != null) {
            keyFeedbackDrawable.addState(new int[] { R.attr.state_has_morekeys }, more);
            keyFeedbackDrawable.addState(new int[0], normal);
        }

        return keyFeedbackDrawable;
    }

	public String getPackageName() {
		if(context == null) {
			return null;
		}
		return context.getPackageName();
	}

    /**
     * Same name-to-id lookup, for strings. Unlike the drawable and color lookups, it does not
     * catch OutOfMemoryError.
     */
    public String getString(String key) {
        String resStr = null;
        if(context != null && key != null) {
            try {
                Resources themeResources = context.getPackageManager()
                        .getResourcesForApplication(context.getPackageName());
                int stringId = themeResources.getIdentifier(key,
                        "string", context.getPackageName());
                if (stringId != 0) {
                    resStr= themeResources.getString(stringId);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resStr;
    }

    public String getAppName() {
        return getString("app_name");
    }

    public Drawable getThemePreviewIcon() {
        return loadDrawable("theme_preview_icon");
    }

    /**
     * Returns an empty string, never null, when the theme package defines no foto_theme_id.
     */
    public String getThemeId() {
        String themeId = getString("foto_theme_id");
        if(themeId==null)
            themeId =  "";
        return themeId;
    }

	/**
	 * ActiveThemeManager calls this when it replaces or clears the active util; afterwards every
	 * lookup returns null or 0.
	 */
	public void release() {
		for(int i = 0; i < drawables.length; i ++) {
			drawables[i] = null;
		}
		context = null;
	}
}
