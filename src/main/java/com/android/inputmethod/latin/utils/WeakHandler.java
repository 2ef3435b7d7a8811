/*
 * A Handler base class whose reference to its owner does not stop the owner from being garbage
 * collected; handling messages is left to subclasses.
 */
package com.android.inputmethod.latin.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner only weakly, so pending messages do not keep a finished
 * activity or a detached view alive. Subclasses read the owner with getOwner() and skip the
 * message when it is gone.
 */
public class WeakHandler<T> extends Handler {
    private final WeakReference<T> ownerInstanceRef;

    /**
     * The no-argument Handler constructor binds to the looper of the calling thread, so an
     * instance must be built on a thread that has a looper.
     */
    public WeakHandler(T ownerInstance) {
        this.ownerInstanceRef = new WeakReference<>(ownerInstance);
    }

    /** The owner, or null once it has been collected. */
    public T getOwner() {
        return ownerInstanceRef.get();
    }
}
