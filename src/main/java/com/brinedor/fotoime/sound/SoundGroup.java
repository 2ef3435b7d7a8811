/*
 * A mutable holder for a label and its sounds. The list starts empty, but setSounds can replace it
 * with null, and getSounds hands out the list itself rather than a copy.
 */
package com.brinedor.fotoime.sound;

import com.brinedor.fotoime.sound.model.SoundItem;

import java.util.ArrayList;

/**
 * A labelled group of key sounds from keyboard_sound_config.json.
 */
public class SoundGroup {
    private String labelName;
    private ArrayList<SoundItem> sounds = new ArrayList<>();

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public ArrayList<SoundItem> getSounds() {
        return sounds;
    }

    public void setSounds(ArrayList<SoundItem> sounds) {
        this.sounds = sounds;
    }
}
