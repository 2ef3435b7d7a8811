/*
 * A wrapper whose data list holds the online fonts as FontData, in catalogue order.
 */
package com.brinedor.fotoime.font.bean;

import java.util.ArrayList;

/**
 * The online font catalogue as read from font_config.json.
 */
public class FontEntity {
    public ArrayList<FontData> data;
}
