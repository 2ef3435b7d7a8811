/*
 * A single shared instance reports whether touch exploration is on. It asks the system
 * accessibility service through the application context on every call, so the answer is never
 * cached.
 */
package com.android.inputmethod.accessibility;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import com.brinedor.fotoime.FotoApplication;

/**
 * Tells whether hover events come from touch exploration (an accessibility service).
 */
public class KeyboardHoverManager {
    private static final KeyboardHoverManager INSTANCE = new KeyboardHoverManager();

    public static KeyboardHoverManager getInstance() {
        return INSTANCE;
    }

    public boolean isHoverEnabled() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) FotoApplication.getInstance()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing accessibility service counts as touch exploration being off.
        return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
    }
}
