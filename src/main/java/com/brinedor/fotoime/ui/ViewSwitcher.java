/*
 * Shows one view at a time in a container, building each view by reflection through its public
 * constructor that takes a Context and caching it by simple class name in a static map.
 * setContainer must be called before showView, since both building and attaching use the
 * container. clear empties the cache and forgets the current view, so the next showView builds new
 * instances; the theme screen calls it after each theme switch.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.core.CrashlyticsCore;
import com.brinedor.fotoime.ui.SettingIndex.SettingIndexView;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Constructor;

public class ViewSwitcher {
    private RelativeLayout container;
    private View currentView;
    /**
     * Static, so cached views outlive any one container.
     */
    private static CacheMap<String, View> viewCache = new CacheMap<String, View>();

    private ViewSwitcher(){}

    private static class SingletonHolder {
        public static final ViewSwitcher INSTANCE = new ViewSwitcher();
    }

    public static ViewSwitcher getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public View getCurrentView(){
        return currentView;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public Context getContext(){
        return container.getContext();
    }

    /**
     * Asking for the class already shown does nothing, except for SettingIndexView, which is
     * attached again each time.
     */
    public void showView(Class<? extends View> viewClass){
        if (currentView != null
                && currentView.getClass() == viewClass
                && !(currentView instanceof SettingIndexView)) {
            return;
        }

        String viewName = viewClass.getSimpleName();
        View newView;
        // The key is the simple name, so two classes with the same simple name in different
        // packages share one entry.
        if (viewCache.containsKey(viewName)) {
            newView = viewCache.get(viewName);
        } else {
            newView = null;
            try {
                if (getContext() == null && Fabric.isInitialized()){
                    CrashlyticsCore.getInstance().log("current Context is null");
                }
                // The class needs a public constructor taking a Context; if it has none or the
                // constructor throws, the error is logged, nothing is cached and the container is
                // left as it was.
                Constructor<? extends View> viewConstructor = viewClass.getConstructor(Context.class);
                newView = viewConstructor.newInstance(getContext());
                viewCache.put(viewName, newView);
            } catch (Exception e) {
                e.printStackTrace();
                if (Fabric.isInitialized()){
                    CrashlyticsCore.getInstance().log("newInstance view is null " + e.toString());
                }
            }
        }

        if (newView == null){
            // On failure currentView becomes null, so a later call for the same class tries to
            // build it again.
            currentView = null;
        } else {
            container.removeAllViews();
            if(newView.getLayoutParams() == null) {
                newView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
            // A cached view may still be attached to an earlier container and has to be detached
            // before it can be added.
            if (newView.getParent() != null) {
                ViewGroup parent = (ViewGroup) newView.getParent();
                parent.removeView(newView);
            }
            container.addView(newView);
            currentView = newView;
        }
    }

    public void clear(){
        viewCache.clearAll();
        currentView = null;
    }
}
