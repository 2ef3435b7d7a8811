/*
 * A single callback; visible tells whether the toolbar row is now shown or hidden.
 */
package com.brinedor.fotoime.ui;

/**
 * Told when the toolbar row above the keys shows again, for example when a panel returns to the
 * keyboard.
 */
public interface CandidatesVisibilityListener {
    void setCandidatesVisible(boolean visible);
}
