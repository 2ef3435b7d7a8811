/*
 * Shows the keyboard themes parsed from the "keyboard_theme_config_v1" config in a two-column
 * grid, where items of view type 0 span both columns. onCreate parses the groups once and copies
 * the stored current theme id from default shared preferences into the static downloadedThemeId,
 * and onCreateView builds the adapter over that same list. Each time the page becomes visible,
 * setUserVisibleHint re-reads the id and redraws. For ids between 11000 and 20000 exclusive, it
 * also puts a type-3 item for the package from GiftPrefs into a leading group, then rebuilds the
 * adapter so the grid shows the changed list.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.theme.ThemeGroup;
import com.brinedor.fotoime.theme.ThemeUtils;
import com.brinedor.fotoime.theme.apk.APKRescourceUtil;
import com.brinedor.fotoime.theme.apk.ActiveThemeManager;
import com.brinedor.fotoime.theme.bean.CustomThemeItem;
import com.brinedor.fotoime.utils.ActivityUtils;
import com.brinedor.fotoime.utils.AnalyticsUtils;
import com.brinedor.fotoime.utils.Logger;
import com.brinedor.fotoime.utils.AppInstallUtils;
import com.brinedor.fotoime.utils.GiftPrefs;

import java.util.ArrayList;
import java.util.List;

public class LocalThemeFragment extends Fragment {
   private com.brinedor.fotoime.adapter.ThemeAdapter adapter;
   /**
    * Static, so every instance and any other class share one value; onCreate and each visible call
    * overwrite it from the stored current theme id.
    */
   public static int downloadedThemeId = 0;
   private RecyclerView recyclerView;
   private SharedPreferences prefs;
   private View rootView;
   private String TAG = LocalThemeFragment.class.getSimpleName();
   /**
    * Handed to the adapter by reference; addDownloadedGroup inserts into and appends to this same
    * list, so the adapter built afterwards sees the change.
    */
   List<ThemeGroup> themeGroups;

   public static boolean isUserVisible = false;


   public SharedPreferences getPrefs() {
      return this.prefs;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Logger.log(this.TAG, "onCreate");
      this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
      downloadedThemeId = ActivityUtils.getCurrentThemeId(this.prefs);
      // Skips parsing when the list already holds groups, keeping any downloaded group added
      // earlier.
      if (this.themeGroups == null || this.themeGroups.size() == 0) {
         String config = ThemeUtils.readConfig("keyboard_theme_config_v1");
         this.themeGroups = ThemeUtils.parseThemeGroups(this.getActivity(), config);
      }

      AnalyticsUtils.logEvent("TAB_LOCAL_THEME");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Logger.log(this.TAG, "onCreateView");
      this.rootView = inflater.inflate(R.layout.foto_theme_local, container, false);
      this.recyclerView = (RecyclerView)this.rootView.findViewById(R.id.recyclerview_foto_theme_local);
      // Needs recyclerView assigned just above, since initAdapter sets its adapter and layout
      // manager.
      this.initAdapter();
      return this.rootView;
   }

   /**
    * The fragment is shown by a plain transaction, which never calls setUserVisibleHint, so each
    * resume does its work: re-read the theme in use and add the theme package in use.
    */
   @Override
   public void onResume() {
      super.onResume();
      this.setUserVisibleHint(true);
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      if (isVisibleToUser) {
         // This can run before onCreate has set prefs, so it falls back to the application's
         // default preferences, which are the same file.
         if (this.prefs == null) {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(FotoApplication.getInstance());
         }

         downloadedThemeId = ActivityUtils.getCurrentThemeId(this.prefs);
         // Redraws with the current adapter before any group change; refreshAdapter does nothing
         // if no adapter was built yet.
         this.refreshAdapter();

         // Any failure while building the downloaded group, including one thrown from
         // rebuildAdapter, is only printed, so becoming visible never throws from here.
         try {
            this.addDownloadedGroup();
         } catch (Throwable t) {
            t.printStackTrace();
         }
      }

   }

   // Puts the currently used downloaded theme into a "downloaded" group at the top
   private void addDownloadedGroup() {
      if (this.themeGroups != null) {
         ThemeGroup group;
         // Only ids strictly between 11000 and 20000 get a downloaded entry: 11500 qualifies,
         // while 11000 and 20000 do not. Any other id, or a group count other than 1 or 2, falls
         // through to rebuildAdapter with the list unchanged.
         if (downloadedThemeId > 11000 && downloadedThemeId < 20000) {
            // One group means none was added yet: a new group is built and put at index 0, making
            // two.
            if (this.themeGroups.size() == 1) {
               group = new ThemeGroup();
               group.setName(FotoApplication.getInstance().getString(R.string.foto_group_name_down));
               ArrayList<CustomThemeItem> items = new ArrayList<CustomThemeItem>();
               String packageName = GiftPrefs.getThemePackageName();
               // If the package is not installed, nothing is inserted and the count stays at one,
               // so a later visible call tries again.
               if (AppInstallUtils.isInstalled(this.getContext(), packageName)) {
                  CustomThemeItem item = null;
                  // Sets up the shared resource helper from the theme package's context only when
                  // none is set and that context can be obtained; an existing helper is kept.
                  if (ActiveThemeManager.getInstance().getResourceUtil() == null) {
                     Context themeContext = ThemeUtils.getPackageContext(packageName);
                     if (themeContext != null) {
                        ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(themeContext));
                     }
                  }

                  item = new CustomThemeItem();
                  item.setThemeType(3);
                  item.setThemeId(downloadedThemeId);
                  item.setPackageName(packageName);
                  items.add(item);
                  group.setItems(items);
                  this.themeGroups.add(0, group);
               }
            } else if (this.themeGroups.size() == 2) {
               // With two groups, index 0 is taken as the downloaded group; a matching id there
               // returns early and skips the rebuild, so each id is added once.
               group = this.themeGroups.get(0);
               ArrayList<CustomThemeItem> groupItems = group.getThemes();

               for(int i = 0; i < groupItems.size(); ++i) {
                  if (groupItems.get(i).getThemeId() == downloadedThemeId) {
                     return;
                  }
               }

               String packageName = GiftPrefs.getThemePackageName();
               if (ActiveThemeManager.getInstance().getResourceUtil() == null) {
                  Context themeContext = ThemeUtils.getPackageContext(packageName);
                  if (themeContext != null) {
                     ActiveThemeManager.getInstance().setResourceUtil(new APKRescourceUtil(themeContext));
                  }
               }

               CustomThemeItem newItem = new CustomThemeItem();
               newItem.setThemeType(3);
               newItem.setThemeId(downloadedThemeId);
               newItem.setPackageName(packageName);
               group.getThemes().add(newItem);
            }
         }

         // Replaces the adapter rather than notifying, so the grid is redrawn from the changed
         // list; recyclerView must already exist.
         this.rebuildAdapter();
      }
   }

   private void initAdapter() {
      // Parses again only when onCreate left the list null; an empty list skips the adapter and
      // leaves the grid empty.
      if (this.themeGroups == null) {
         String config = ThemeUtils.readConfig("keyboard_theme_config_v1");
         this.themeGroups = ThemeUtils.parseThemeGroups(this.getActivity(), config);
      }

      if (this.themeGroups != null && this.themeGroups.size() != 0) {
         this.adapter = new com.brinedor.fotoime.adapter.ThemeAdapter(this, this.themeGroups);
         this.recyclerView.setAdapter(this.adapter);
         this.adapter.loadData();
         // With two columns, the lookup gives view type 0 both columns and every other type one,
         // so a type-0 position always sits alone on its row.
         GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2);
         layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               return LocalThemeFragment.this.adapter.getItemViewType(position) == 0?2:1;
            }
         });
         this.recyclerView.setLayoutManager(layoutManager);
      }
   }

   private void rebuildAdapter() {
      // Same steps as the adapter part of initAdapter without the parse; a new layout manager is
      // set together with each new adapter.
      if (this.themeGroups != null && this.themeGroups.size() != 0) {
         this.adapter = new com.brinedor.fotoime.adapter.ThemeAdapter(this, this.themeGroups);
         this.recyclerView.setAdapter(this.adapter);
         this.adapter.loadData();
         GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 2);
         layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               return LocalThemeFragment.this.adapter.getItemViewType(position) == 0?2:1;
            }
         });
         this.recyclerView.setLayoutManager(layoutManager);
      }
   }

   public void refreshAdapter() {
      // Does nothing until initAdapter or rebuildAdapter has built an adapter.
      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }
}
