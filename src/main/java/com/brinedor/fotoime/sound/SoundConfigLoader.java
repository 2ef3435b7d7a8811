/*
 * Turns a JSON sound configuration into lists of SoundGroup. readConfigFile loads the bundled
 * config text. parseSoundGroups maps each "sound" entry onto the SoundItem objects already held by
 * KeyboardSoundManager, matching by sound id and overriding their names and previews. buildGroups
 * flattens the parsed groups into one group labelled with a local string resource. getDrawableId
 * resolves a drawable resource name to its id at runtime.
 */
package com.brinedor.fotoime.sound;

import android.content.Context;
import android.content.res.AssetManager;

import com.android.inputmethod.keyboard.KeySounds;
import com.emojis.input.gifs.photo.wallpapers.pictureskeyboard.R;
import com.brinedor.fotoime.sound.model.SoundItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SoundConfigLoader {
    private static String TAG = SoundConfigLoader.class.getSimpleName();

    public static ArrayList<SoundGroup> parseSoundGroups(String json) {
        JSONObject jsonObject;
        ArrayList<SoundGroup> groups = new ArrayList<>();
        if (json != null) {
            List<SoundItem> keyboardSounds = KeyboardSoundManager.getInstance().getKeyboardSounds();
            // Parsing happens only when the manager has at least KeySounds.EFFECT_TYPES.length
            // sounds. Otherwise an empty list is returned.
            if (keyboardSounds != null && keyboardSounds.size() >= KeySounds.EFFECT_TYPES.length) {
                // Index the built-in sounds by their id so the config can refer to them
                HashMap<String, SoundItem> soundItemsById = new HashMap<>();
                for (int index = 0; index < keyboardSounds.size(); index++) {
                    SoundItem soundItem = keyboardSounds.get(index);
                    // Ids are turned into strings so they match the JSON soundId values; for
                    // example, id 3 becomes key "3". A later item with the same id replaces an
                    // earlier one.
                    soundItemsById.put(soundItem.getSoundId() + "", soundItem);
                }
                try {
                    jsonObject = new JSONObject(json);
                    // Without a data array, the result is an empty list.
                    if (jsonObject.has("data")) {
                        JSONArray config_Data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < config_Data.length(); i++) {
                            SoundGroup group = new SoundGroup();
                            JSONObject subObject = config_Data.getJSONObject(i);
                            if (subObject.has("labelName")) {
                                group.setLabelName(subObject.getString("labelName"));
                            }
                            // Only entries whose labelType is exactly "sound" and that carry
                            // subSounds become groups. All other entries are dropped, even when
                            // they have a labelName.
                            if (subObject.has("labelType") && "sound".equals(subObject.getString("labelType")) && subObject.has("subSounds")) {
                                ArrayList<SoundItem> items = new ArrayList<>();
                                JSONArray subSounds = subObject.getJSONArray("subSounds");
                                for (int j = 0; j < subSounds.length(); j++) {
                                    JSONObject soundObject = subSounds.getJSONObject(j);
                                    if (soundObject.has("soundType")) {
                                        String s_type = soundObject.getString("soundType");
                                        // Only soundType "0" is handled. Such an entry refers to
                                        // an existing SoundItem by id, and ids missing from the
                                        // map are skipped.
                                        if (String.valueOf(0).equals(s_type)) {
                                            // getString throws JSONException when soundId is
                                            // missing, which ends the whole parse. Groups added
                                            // before that point are still returned.
                                            SoundItem item = soundItemsById.get(soundObject.getString("soundId"));
                                            if (item != null) {
                                                if (soundObject.has("soundName")) {
                                                    // The SoundItem objects taken from the manager's
                                                    // list are updated in place here, not copied.
                                                    item.setSoundName(soundObject.getString("soundName"));
                                                }
                                                if (soundObject.has("soundPreview")) {
                                                    item.setSoundPreview(soundObject.getString("soundPreview"));
                                                }
                                                items.add(item);
                                            }
                                        }
                                    }
                                    // Called once per sub-sound with the same list, so a group
                                    // with an empty subSounds array never has a list set.
                                    group.setSounds(items);
                                }
                                groups.add(group);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Empty when json is null, when too few sounds are loaded, when parsing fails before any
        // group is added, or when no entry qualifies.
        return groups;
    }

    public static List<SoundGroup> buildGroups(Context context, String json) {
        List<SoundGroup> resultGroups;
        ArrayList<SoundGroup> rawGroups = parseSoundGroups(json);
        // A null or empty parse result makes the method return null.
        if (rawGroups != null && rawGroups.size() != 0) {
            resultGroups = new ArrayList<>();
            // All parsed sounds are merged into a single "local" group
            SoundGroup localSoundGroup = new SoundGroup();
            localSoundGroup.setLabelName(context.getApplicationContext().getString(R.string.foto_choose_second_item_local));
            ArrayList<SoundItem> allRawItems = new ArrayList<>();
            // Example: raw groups holding 2 and 3 items produce one local group with 5 items, kept
            // in their original order.
            for (int rawGroupIndex = 0; rawGroupIndex < rawGroups.size(); rawGroupIndex++) {
                SoundGroup rawSoundGroup = rawGroups.get(rawGroupIndex);
                ArrayList<SoundItem> rawItems = rawSoundGroup.getSounds();
                if (rawItems != null && rawItems.size() > 0) {
                    for (int j = 0; j < rawItems.size(); j++) {
                        allRawItems.add(rawItems.get(j));
                    }
                }
            }
            // If every raw group was empty, the method returns an empty list rather than null.
            if (allRawItems.size() > 0) {
                localSoundGroup.setSounds(allRawItems);
                resultGroups.add(localSoundGroup);
                return resultGroups;
            }
        } else {
            resultGroups = null;
        }
        return resultGroups;
    }

    public static int getDrawableId(Context context, String red_drawable_name) {
        try {
            // getIdentifier returns 0 when the hard-coded package has no drawable of that name, so
            // callers get 0 both for missing names and for exceptions.
            return context.getResources().getIdentifier(red_drawable_name, "drawable", "com.emojis.input.gifs.photo.wallpapers.pictureskeyboard");
        } catch (Exception e) {
            return 0;
        }
    }

    // Always reads the bundled keyboard_sound_config.json; fileName is not used
    public static String readConfigFile(Context context, String fileName) {
        BufferedReader reader;
        String Result = "";
        try {
            AssetManager am = context.getAssets();
            try {
                // If the asset cannot be opened, the empty string is returned.
                reader = new BufferedReader(new InputStreamReader(am.open("keyboard_sound_config.json")));
            } catch (IOException e1) {
                e1.printStackTrace();
                return Result;
            }
            try {
                StringBuffer sb = new StringBuffer();
                for (String str = reader.readLine(); str != null; str = reader.readLine()) {
                    // Lines are appended with no separator, so line breaks are dropped; JSON
                    // parsing does not need them between tokens.
                    sb.append(str);
                }
                Result = sb.toString();
                // The reader is closed on every way out of the read loop: normal end, IOException,
                // and any other throwable, which is rethrown after closing.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (IOException e3) {
                // On a read error the text read so far is discarded, because Result is assigned
                // only after the loop finishes, so "" is returned.
                e3.printStackTrace();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex2) {
                        ex2.printStackTrace();
                    }
                }
            } catch (Throwable th) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ex3) {
                        ex3.printStackTrace();
                    }
                }
                throw th;
            }
            return Result;
        } catch (Throwable th2) {
            throw th2;
        }
    }
}
