/*
 * Holds one pack's values read-only: there are only getters, so nothing in this class changes a
 * pack once it exists.
 */
package com.brinedor.fotoime.emoji;

/**
 * One emoji pack of emoji_packs.json. The name is also the pack's folder under assets/emojis/. The
 * preview is an "http…" URL or a drawable name. Type 1 packs ship with the app; type 2 packs come
 * with an app of their own, named by packageName.
 */
public class EmojiPackageBean {
    private int id;
    private String name;
    private String previewUrl;
    private int type;
    private String packageName;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getType() {
        return type;
    }

    public String getPackageName() {
        return packageName;
    }
}
