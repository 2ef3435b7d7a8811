/*
 * Holds one sound's id, fixed at construction, plus a name and a preview that can be changed
 * later. KeyboardSoundManager creates its items with only an id and a name, so soundPreview stays
 * null unless a caller sets it.
 */
package com.brinedor.fotoime.sound.model;

/**
 * One key sound: its id (index in the keyboard's built-in sound table), the name shown and the
 * drawable name of its preview picture.
 */
public class SoundItem {
    private int soundId;
    private String soundName;
    private String soundPreview;

    public SoundItem(int soundId, String soundName) {
        this.soundId = soundId;
        this.soundName = soundName;
    }

    public int getSoundId() {
        return soundId;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getSoundPreview() {
        return soundPreview;
    }

    public void setSoundPreview(String soundPreview) {
        this.soundPreview = soundPreview;
    }
}
