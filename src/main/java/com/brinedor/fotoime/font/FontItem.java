/*
 * A mutable holder for one row of the font lists, filled through setters by whoever builds the
 * list. Which fields are set depends on the row: in FontFragment the default entry gets
 * Typeface.DEFAULT and a selected flag, while the "Online fonts" entry gets only its name.
 * typeface, path and the URLs may therefore be null. selected is list state set while building the
 * rows and is not saved by this class.
 */
package com.brinedor.fotoime.font;

import android.graphics.Typeface;

/**
 * One font of the font lists. Type 0 is the default or a system font, 1 a downloaded font and 2 an
 * online font not downloaded yet; path is the font file, which is also what the settings keep.
 */
public class FontItem {
    private String name;
    private String path;
    private String coverUrl;
    private String ttfUrl;
    private int type;
    private Typeface typeface;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getTtfUrl() {
        return ttfUrl;
    }

    public void setTtfUrl(String ttfUrl) {
        this.ttfUrl = ttfUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
