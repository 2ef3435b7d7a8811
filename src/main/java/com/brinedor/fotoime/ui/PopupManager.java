/*
 * Holds one process-wide popup window, which dismissPopup closes only while it is showing and the
 * enabled flag is false.
 */
package com.brinedor.fotoime.ui;

import android.widget.PopupWindow;

public class PopupManager {
    PopupWindow popupWindow = null;
    private boolean enabled = true;

    private static final PopupManager INSTANCE = new PopupManager();

    private PopupManager(){}

    public static PopupManager getInstance(){
        return INSTANCE;
    }

    public void dismissPopup(){
        if (!enabled){
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }
}
