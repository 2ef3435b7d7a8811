/*
 * Opens the keyboard preview screen, adding a new-task flag when the caller is not an Activity,
 * since the platform requires one then.
 */
package com.brinedor.fotoime.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brinedor.fotoime.PreviewKeyboardActivity;

/**
 * After a theme or font change, shows the keyboard on the preview screen.
 */
public class ThemeRefresher {

    public static void refresh(Context context) {
        Intent intent = new Intent(context, PreviewKeyboardActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
