/*
 * Carries one theme between screens as a Parcelable, and into stored JSON through Gson, so both
 * the field names and the parcel order matter. writeToParcel and the Parcel constructor walk the
 * same ten fields in the same order. Adding or moving a field means changing both, or every field
 * after it is read into the wrong slot. Which fields are set depends on the type; the rest stay
 * null or 0.
 */
package com.brinedor.fotoime.theme.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One theme of a list. Types: 0 built-in (applied by its id), 1 none, 2 the user's DIY photo
 * theme, 3 a theme package, 4 an outside link (in the customize tab: a bundled entry such as the
 * DIY editor). The preview is an "http://" URL or a drawable name.
 */
public class CustomThemeItem implements Parcelable {
    /**
     * ThemeManager matches on this id both to find a theme and to replace a stored DIY theme.
     */
    private int themeId;
    private int themeType;
    private String name;
    private String preview;
    private String imagePath;
    private String downloadUrl;
    private String packageName;
    private String backgroundPath;
    private int keyboardThemeId;
    private String action;

    /**
     * Used when an item is filled from JSON; fields the JSON lacks stay null or 0.
     */
    public CustomThemeItem() {
    }

    /**
     * Leaves downloadUrl, packageName, backgroundPath and action null.
     */
    public CustomThemeItem(String imagePath, String preview, String name, int themeType, int themeId, int keyboardThemeId) {
        this.imagePath = imagePath;
        this.preview = preview;
        this.name = name;
        this.themeType = themeType;
        this.themeId = themeId;
        this.keyboardThemeId = keyboardThemeId;
    }

    /**
     * Reads in writeToParcel's order: two ints, six strings, an int, then a string; null strings
     * survive the round trip as null.
     */
    protected CustomThemeItem(Parcel in) {
        themeId = in.readInt();
        themeType = in.readInt();
        name = in.readString();
        preview = in.readString();
        imagePath = in.readString();
        downloadUrl = in.readString();
        packageName = in.readString();
        backgroundPath = in.readString();
        keyboardThemeId = in.readInt();
        action = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(themeId);
        dest.writeInt(themeType);
        dest.writeString(name);
        dest.writeString(preview);
        dest.writeString(imagePath);
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeString(backgroundPath);
        dest.writeInt(keyboardThemeId);
        dest.writeString(action);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild items from a Parcel, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<CustomThemeItem> CREATOR = new Creator<CustomThemeItem>() {
        @Override
        public CustomThemeItem createFromParcel(Parcel in) {
            return new CustomThemeItem(in);
        }

        @Override
        public CustomThemeItem[] newArray(int size) {
            return new CustomThemeItem[size];
        }
    };

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreview() {
        return preview;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public int getKeyboardThemeId() {
        return keyboardThemeId;
    }

    public String getAction() {
        return action;
    }
}
