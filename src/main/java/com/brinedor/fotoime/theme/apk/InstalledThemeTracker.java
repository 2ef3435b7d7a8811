/*
 * Keeps an in-memory list of installed theme package names and reacts to package installs and
 * removals. register adds a runtime receiver that passes each added or removed package to
 * onPackageChanged. When a theme is enabled, its package is also added directly through
 * addPackageName. When the package behind the active theme is removed, the active util is cleared,
 * the default theme id is restored and the keyboard is refreshed.
 */
package com.brinedor.fotoime.theme.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.brinedor.fotoime.utils.GiftPrefs;

import java.util.ArrayList;

public class InstalledThemeTracker {

	private ArrayList<String> packageNames = new ArrayList<String>();
	
	private static InstalledThemeTracker instance = null;
	
	public static InstalledThemeTracker getInstance() {
		if(instance == null) {
			instance = new InstalledThemeTracker();
		}
		return instance;
	}

	/**
	 * On install, only names starting with com.superkeyboard are recorded, and duplicates are
	 * skipped.
	 */
	public void onPackageChanged(String action, String packageName) {
		if(Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			if(packageName != null && packageName.startsWith("com.superkeyboard")) {
				if(!packageNames.contains(packageName)) {
					packageNames.add(packageName);
				}
			}
		}
		if(Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// Removal from the list is tried for any name, even one never recorded. The theme
			// reset below runs only when the removed package is the one stored as active.
			packageNames.remove(packageName);
			if(packageName != null && packageName.startsWith("com.superkeyboard")) {
				if(packageName.equals(GiftPrefs.getThemePackageName())) {
					ActiveThemeManager.getInstance().clearResourceUtil();
					GiftPrefs.setThemeId(GiftPrefs.DEFAULT_THEME_ID);
					KeyboardRefresher.refresh();
				}
			}
		}
	}

	/** Hands every package added or removed while the app runs to onPackageChanged. */
	public void register(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The package name comes from the intent's data URI: under the package scheme, its
				// scheme-specific part is the bare package name.
				onPackageChanged(intent.getAction(), intent.getData().getSchemeSpecificPart());
			}
		}, filter);
	}

	public void addPackageName(String packageName) {
		if(!TextUtils.isEmpty(packageName)) {
			if(!packageNames.contains(packageName)) {
				packageNames.add(packageName);
			}
		}
	}
}
