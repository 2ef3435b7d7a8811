/*
 * A single callback with no arguments, so a listener must fetch the updated history itself when it
 * fires.
 */
package com.brinedor.fotoime.emoji;

/**
 * Told when a pick changed the emoji history, so a history page can show it.
 */
public interface EmojiUpdateListener {
    void onHistoryChanged();
}
