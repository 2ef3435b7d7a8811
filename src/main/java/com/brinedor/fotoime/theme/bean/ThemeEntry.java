/*
 * Gson fills these public fields from the config by name in ThemeUtils.parseThemeEntries; id is
 * held as text, not as an int.
 */
package com.brinedor.fotoime.theme.bean;

/**
 * One template of the DIY editor (config keyboard_custom_theme): the built-in keyboard theme id
 * it pairs with, the drawable laid over the photo and the drawable shown in the template list.
 */
public class ThemeEntry {
    public String id;
    public String templateName;
    public String thumbnailName;
}
