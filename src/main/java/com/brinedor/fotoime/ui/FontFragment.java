/*
 * Shows fonts in a two-column grid whose list object is shared with FontSelectAdapter.
 * onCreateView builds the adapter over the fonts field, and onResume empties and refills that same
 * list and then notifies the adapter, so the adapter must keep holding this instance. The rows are
 * rebuilt on every resume from the saved font path and FontManager's online and system lists, so
 * the fragment keeps no font state of its own.
 */
package com.brinedor.fotoime.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.fotoime.font.FontItem;
import com.brinedor.fotoime.font.FontManager;
import com.brinedor.fotoime.font.FontSelectAdapter;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import java.util.ArrayList;

/**
 * The main screen's Font tab: the default font, the entry to the online fonts, the fonts
 * downloaded from there and the system's fonts, two to a row.
 */
public class FontFragment extends Fragment {
    public static final String DEFAULT_FONT_NAME = "Default";
    public static final String ONLINE_FONT_NAME = "Online fonts";

    private final ArrayList<FontItem> fonts = new ArrayList<>();
    private FontSelectAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RecyclerView, or this cast fails.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.foto_fragment_font, container, false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FontSelectAdapter(getActivity(), fonts);
        adapter.setGridLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /** Reloads the list, so a font chosen or downloaded on the online screen shows up. */
    @Override
    public void onResume() {
        super.onResume();
        // onResume always runs after onCreateView, so adapter is already set here.
        fonts.clear();
        FontItem defaultFont = new FontItem();
        defaultFont.setName(DEFAULT_FONT_NAME);
        defaultFont.setTypeface(Typeface.DEFAULT);
        // Default is selected when no font path is saved, whether the path is null or empty.
        defaultFont.setSelected(TextUtils.isEmpty(GiftPrefs.getSavedFontPath()));
        fonts.add(defaultFont);
        FontItem onlineFont = new FontItem();
        onlineFont.setName(ONLINE_FONT_NAME);
        // The online entry has only a name: its path and typeface stay null and its type stays 0.
        fonts.add(onlineFont);
        for (FontItem font : FontManager.buildOnlineFontList()) {
            // Only type 1, online fonts that are already downloaded, are listed; type 2 fonts are
            // left out.
            if (font.getType() == 1) {
                fonts.add(font);
            }
        }
        // System fonts always come last, giving the order Default, Online fonts, downloaded fonts,
        // system fonts.
        fonts.addAll(FontManager.loadSystemFonts());
        adapter.notifyDataSetChanged();
    }

    /** Drops the shared ad views the list built for this activity, so a later screen builds its own. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AdSlots.releaseBuiltBy(getActivity());
    }
}
