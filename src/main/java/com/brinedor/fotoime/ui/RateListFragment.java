/*
 * onCreateView reads keyboard_sound_config.json through SoundConfigLoader and turns it into sound
 * groups. It flattens the groups into one list and shows that list in a three-column grid. The
 * selected sound is not kept here: each bind asks KeyboardSoundManager for the selected id and
 * compares. A tap stores the new id there, plays the key sound and redraws every cell, so the tick
 * moves.
 */
package com.brinedor.fotoime.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.fotoime.sound.KeyboardSoundManager;
import com.brinedor.fotoime.sound.SoundConfigLoader;
import com.brinedor.fotoime.sound.SoundGroup;
import com.brinedor.fotoime.sound.model.SoundItem;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's Sound tab: the key sounds of keyboard_sound_config.json. A tap makes the sound
 * the keyboard's key sound and plays it once.
 */
public class RateListFragment extends Fragment {

    /**
     * Final, and cleared on each onCreateView, so a recreated view does not add a second copy of
     * the sounds.
     */
    private final ArrayList<SoundItem> sounds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.foto_fragment_sound, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<SoundGroup> groups = SoundConfigLoader.buildGroups(getContext(), SoundConfigLoader.readConfigFile(getContext(), "keyboard_sound_config.json"));
        sounds.clear();
        // A null group list leaves the list empty, so the grid is simply blank.
        if (groups != null) {
            for (SoundGroup group : groups) {
                // Groups are joined in their own order; the grid shows no group boundaries, only
                // one run of sounds.
                sounds.addAll(group.getSounds());
            }
        }
        recyclerView.setAdapter(new SoundAdapter());
        return recyclerView;
    }

    private class SoundAdapter extends RecyclerView.Adapter<SoundViewHolder> {

        @Override
        public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SoundViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sound_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SoundViewHolder holder, int position) {
            final SoundItem item = sounds.get(position);
            final Context context = holder.itemView.getContext();
            holder.previewView.setImageResource(SoundConfigLoader.getDrawableId(context, item.getSoundPreview()));
            holder.nameView.setText(item.getSoundName());
            // Read from the manager on every bind, so the tick always matches the stored choice,
            // including one changed outside this screen.
            boolean selected = item.getSoundId() == KeyboardSoundManager.getInstance().getSelectedSoundId(context);
            holder.selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is stored before playKeySound, which takes only a context, so the
                    // newly chosen sound is the one played.
                    KeyboardSoundManager.getInstance().setSelectedSoundId(context, item.getSoundId());
                    KeyboardSoundManager.getInstance().playKeySound(context);
                    // The old tick's position isn't tracked, so every row is redrawn to clear it.
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return sounds.size();
        }
    }

    private static class SoundViewHolder extends RecyclerView.ViewHolder {
        private final ImageView previewView;
        private final TextView nameView;
        private final ImageView selectedIcon;

        SoundViewHolder(View itemView) {
            super(itemView);
            previewView = (ImageView) itemView.findViewById(R.id.sound_preview);
            nameView = (TextView) itemView.findViewById(R.id.sound_name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.sound_selected);
        }
    }
}
