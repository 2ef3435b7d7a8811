/*
 * Public fields with no logic; a FontEntity holds these in its data list.
 */
package com.brinedor.fotoime.font.bean;

/**
 * One online font of font_config.json: its cover picture, its font file and its name.
 */
public class FontData {
    public String cover_url;
    public String ttf_url;
    public String ttf_name;
}
