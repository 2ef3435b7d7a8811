/*
 * Makes a tapped online font the keyboard's font. onCreateView builds the font list and its
 * adapter. A tap goes to onFontClicked, which first downloads a type 2 font and then hands it to
 * selectFont. selectFont marks the one selected item, stores the font in GiftPrefs and FontCache,
 * and then updates the keyboard. The fonts list and the adapter are shared by binding and the
 * click path, so onCreateView must have run before any tap.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.inputmethod.keyboard.KeyboardRefresher;
import com.brinedor.fotoime.PreviewFontKeyboardActivity;
import com.brinedor.fotoime.font.FontCache;
import com.brinedor.fotoime.font.FontItem;
import com.brinedor.fotoime.font.FontManager;
import com.brinedor.fotoime.font.FontDownloadManager;
import com.brinedor.fotoime.utils.GiftPrefs;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * The online fonts of font_config.json, after the default font. A tap on a font not downloaded
 * yet downloads it first; the tapped font becomes the keyboard's font and the keyboard preview
 * opens unless the keyboard is already up.
 */
public class FontListFragment extends Fragment {

    /**
     * Rebuilt on every onCreateView; selectFont flips the selected flag on these same objects, and
     * the adapter redraws from them.
     */
    private ArrayList<FontItem> fonts;
    private FontListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.foto_fragment_font_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fonts = FontManager.buildOnlineFontList();
        adapter = new FontListAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Type 2 is the not-yet-downloaded case, the only one the adapter labels for download; every
     * other type is selected at once.
     */
    private void onFontClicked(final FontItem item) {
        if (item.getType() != 2) {
            selectFont(item);
            return;
        }
        // The callback keeps only the application context, which stays usable for its toasts even
        // if the download ends after the fragment has left its activity.
        final Context context = getContext().getApplicationContext();
        FontDownloadManager.download(context, item.getTtfUrl(), new FontDownloadManager.DownloadListener() {
            @Override
            public void onDownloaded(String path) {
                // A file that Typeface cannot load is reported like a failed download, and the
                // item stays type 2, so a later tap downloads again.
                try {
                    item.setTypeface(Typeface.createFromFile(path));
                } catch (Exception e) {
                    Toast.makeText(context, R.string.font_download_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Path and type change only after the typeface loaded, so a type 1 item always has
                // a readable file for selectFont to save.
                item.setPath(path);
                item.setType(1);
                selectFont(item);
            }

            @Override
            public void onFailed() {
                Toast.makeText(context, R.string.font_download_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The default font (type 0) is kept as an empty path, the others by their file. */
    private void selectFont(FontItem item) {
        // Comparing by reference clears every other flag, so exactly one item is ticked after the
        // redraw.
        for (FontItem font : fonts) {
            font.setSelected(font == item);
        }
        adapter.notifyDataSetChanged();
        // Type 0 has no file: its typeface object goes to FontCache directly, and the empty saved
        // path stands for it.
        if (item.getType() == 0) {
            GiftPrefs.saveFontPath("");
            FontCache.getInstance().setTypeface(item.getTypeface());
        } else {
            GiftPrefs.saveFontPath(item.getPath());
            FontCache.getInstance().setFontPath(item.getPath());
        }
        // A null activity means the fragment is detached; the font is already saved, but the
        // broadcast, refresh and preview are skipped.
        OnlineFontActivity activity = (OnlineFontActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.sendBroadcast(new Intent("com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.update.theme.action"));
        ViewSwitcher.getInstance().clear();
        KeyboardRefresher.refresh();
        FlurryAgent.logEvent("font_change");
        // The preview activity opens only when the host reports the keyboard panel as hidden, so a
        // visible keyboard just refreshes in place.
        if (!activity.isKeyboardPanelShown()) {
            startActivity(new Intent(activity, PreviewFontKeyboardActivity.class));
        }
    }

    private class FontListAdapter extends RecyclerView.Adapter<FontViewHolder> {

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.online_font_item, parent, false));
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, int position) {
            // Every bind reads the item's current flags, which is why notifyDataSetChanged in
            // selectFont is enough to move the tick and clear the download label.
            final FontItem item = fonts.get(position);
            holder.nameView.setText(item.getName());
            holder.nameView.setTypeface(item.getTypeface());
            // Only type 2 shows the download label; a downloaded or default font shows an empty
            // state.
            holder.stateView.setText(item.getType() == 2 ? getString(R.string.font_download) : "");
            holder.selectedIcon.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            // A new listener on every bind captures this position's item, so a recycled row always
            // acts on the font it shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFontClicked(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }
    }

    private static class FontViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final TextView stateView;
        private final ImageView selectedIcon;

        FontViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.online_font_name);
            stateView = (TextView) itemView.findViewById(R.id.online_font_state);
            selectedIcon = (ImageView) itemView.findViewById(R.id.online_font_selected);
        }
    }
}
