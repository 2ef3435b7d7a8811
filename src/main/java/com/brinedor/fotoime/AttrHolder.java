package com.brinedor.fotoime;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

/**
 * Holds the styleable arrays that the keyboard's views read by index. The order of each array is
 * the order of its attrs in res/values/attrs_keyboard.xml.
 */
public final class AttrHolder {

    public static final class ArtEmojiStyleable {
        public static final int[] CandidatesContainer = R.styleable.CandidatesContainer;
        public static final int[] FuncationArtEmoji = R.styleable.FuncationArtEmoji;
        public static final int[] FuncationFaceEmoji = R.styleable.FuncationFaceEmoji;
        public static final int[] FuncationNewGif = R.styleable.FuncationNewGif;
        public static final int[] FuncationSettingIndex = R.styleable.FuncationSettingIndex;
    }
}
