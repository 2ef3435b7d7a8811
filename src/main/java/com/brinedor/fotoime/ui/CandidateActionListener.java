/*
 * Each method stands for one toolbar button and takes no data, except onSettingClick, whose
 * implementer gets the menu's previous state and the CandidatesVisibilityListener to call back
 * later.
 */
package com.brinedor.fotoime.ui;

/**
 * The actions of the toolbar buttons in CandidatesContainer.
 */
public interface CandidateActionListener {
    void onBackToKeyboard();

    void onEmojiClick();

    void onFaceClick();

    void onEmojiPuzzleClick();

    void onGifClick();

    void onPicClick();

    void onHeartClick();

    void onEditorClick();

    void onPictureClick();

    /**
     * @param wasOpen whether the settings menu was open before this tap
     * @param source the toolbar that is told when the keyboard shows again
     */
    void onSettingClick(boolean wasOpen, CandidatesVisibilityListener source);

    void onCloseClick();

    void onArrowRightClick();

    void onCandidateBackClick();
}
