/*
 * A process-wide singleton, built lazily. The constructor loads both histories as comma-separated
 * strings and restores the saved pack from JSON through Gson. Recording an emoji or puzzle moves
 * it to the front of its list, caps the list at 40 and saves it at once. Choosing a pack scans the
 * assets folder emojis/<pack name> for e_faces_<hex>.png files, so isPackageEmoji can answer per
 * emoji. The pack list is read from assets on a worker thread and given to the one registered
 * listener on the main thread.
 */
package com.brinedor.fotoime.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinedor.fotoime.FotoApplication;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the emoji history of the emoji panel, the history of the puzzle panel (entries are hex
 * code points joined by '*'), the emoji packs of assets/emoji_packs.json and the pack the emoji
 * panel draws with (null for the system's own emoji). Histories list the most recent first and
 * are kept in the "emoji_manager" preferences with the current pack.
 */
public class EmojiManager {
    /**
     * Each history keeps at most this many entries, so adding a 41st drops the oldest.
     */
    private static final int MAX_HISTORY = 40;
    /**
     * getInstance is synchronized, so concurrent first calls build one instance. FotoApplication
     * must be available by then, because the constructor reads its preferences.
     */
    private static EmojiManager instance;

    private final SharedPreferences prefs;
    /**
     * Bound to the main looper, so refresh delivers its result there whatever thread calls it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The getters return these live lists, so callers see later additions, and edits made by
     * callers change the in-memory history without saving it.
     */
    private final List<String> emojiHistory;
    private final List<String> puzzleHistory;
    private EmojiPackageBean currentPackage;
    /**
     * Hex names of the current pack's images. setPackage replaces the whole set, and it is empty
     * when no pack is set.
     */
    private Set<String> packageEmojis = new HashSet<>();
    private List<EmojiPackageBean> packages;
    /**
     * Only one listener is kept, and registering another replaces it.
     */
    private EmojiPackListener listener;

    public interface EmojiPackListener {
        void onPackagesLoaded(List<EmojiPackageBean> packages);
    }

    public static synchronized EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }

    private EmojiManager() {
        prefs = FotoApplication.getInstance().getSharedPreferences("emoji_manager", Context.MODE_PRIVATE);
        emojiHistory = readList("emoji_history");
        puzzleHistory = readList("puzzle_history");
        String current = prefs.getString("current_package", "");
        if (!TextUtils.isEmpty(current)) {
            // The saved pack is restored through setPackage rather than setCurrentPackage, so its
            // images are scanned without writing the pack back.
            setPackage(new Gson().fromJson(current, EmojiPackageBean.class));
        }
    }

    private List<String> readList(String key) {
        String saved = prefs.getString(key, "");
        // An empty string means no saved entries. Splitting on ',' reverses the join used when
        // saving, so "a,b" gives [a, b], and entries must not contain commas.
        return saved.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    /**
     * Moves the entry to the front. Returns false when it was already there, as nothing changed.
     */
    private boolean addTo(List<String> history, String key, String entry) {
        // Adding the entry that is already newest changes nothing and skips the write.
        if (!history.isEmpty() && history.get(0).equals(entry)) {
            return false;
        }
        // Removing first keeps each entry only once. For example, [a, b, c] plus c becomes [c, a,
        // b].
        history.remove(entry);
        history.add(0, entry);
        // One add can push the list at most one entry over the cap, so removing index 40 restores
        // the limit.
        if (history.size() > MAX_HISTORY) {
            history.remove(MAX_HISTORY);
        }
        // apply writes in the background; the in-memory list is already up to date.
        prefs.edit().putString(key, TextUtils.join(",", history)).apply();
        return true;
    }

    /** The emoji panel's history: single hex code points. */
    public List<String> getEmojiHistory() {
        return emojiHistory;
    }

    public boolean addToHistory(String hex) {
        return addTo(emojiHistory, "emoji_history", hex);
    }

    /** The puzzle panel's history. */
    public List<String> getHistory() {
        return puzzleHistory;
    }

    public boolean addPuzzleToHistory(String puzzle) {
        return addTo(puzzleHistory, "puzzle_history", puzzle);
    }

    /** Fills an empty puzzle history with the given entries. */
    public void setDefaultHistory(String[] defaults) {
        // Defaults are used only while the history is empty. They are taken in the given order,
        // without the cap or the duplicate check that addTo applies.
        if (puzzleHistory.isEmpty() && defaults.length > 0) {
            puzzleHistory.addAll(Arrays.asList(defaults));
            prefs.edit().putString("puzzle_history", TextUtils.join(",", puzzleHistory)).apply();
        }
    }

    public EmojiPackageBean getCurrentPackage() {
        return currentPackage;
    }

    public void setCurrentPackage(EmojiPackageBean pack) {
        setPackage(pack);
        // The whole pack is stored as JSON, which the constructor reads back.
        prefs.edit().putString("current_package", new Gson().toJson(pack)).apply();
    }

    public void useSystemDefault() {
        setPackage(null);
        // Removing the key makes the next start begin with the system's emoji.
        prefs.edit().remove("current_package").apply();
    }

    private void setPackage(EmojiPackageBean pack) {
        currentPackage = pack;
        Set<String> emojis = new HashSet<>();
        if (pack != null) {
            try {
                // Asset names are only listed, not opened. On an IOException the set stays empty
                // while the pack is still current.
                for (String file : FotoApplication.getInstance().getAssets().list("emojis/" + pack.getName())) {
                    if (file.startsWith("e_faces_") && file.endsWith(".png")) {
                        // Strips the prefix and suffix, so e_faces_abc.png gives abc, the form
                        // isPackageEmoji is asked with.
                        emojis.add(file.substring("e_faces_".length(), file.length() - ".png".length()));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The new set is built fully before it replaces the old one.
        packageEmojis = emojis;
    }

    /** Whether the current pack has an image for the emoji. */
    public boolean isPackageEmoji(String hex) {
        return packageEmojis.contains(hex);
    }

    /** The listener gets the packs once they are read, and again after each refresh. */
    public void registerListener(EmojiPackListener listener, Context context) {
        // When the packs are already loaded, the listener is called at once on the caller's
        // thread; otherwise it gets them when refresh finishes.
        this.listener = listener;
        if (packages != null) {
            listener.onPackagesLoaded(packages);
        } else {
            refresh();
        }
    }

    /** Reads the packs again on a worker thread and hands them to the listener on the main thread. */
    public void refresh() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<EmojiPackageBean> loaded = loadPackages();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The packs are stored before the listener is notified, so a listener
                        // registered later gets them at once.
                        packages = loaded;
                        if (listener != null) {
                            listener.onPackagesLoaded(loaded);
                        }
                    }
                });
            }
        }).start();
    }

    private List<EmojiPackageBean> loadPackages() {
        try (Reader reader = new InputStreamReader(FotoApplication.getInstance().getAssets().open("emoji_packs.json"), "UTF-8")) {
            JsonObject config = new Gson().fromJson(reader, JsonObject.class);
            // The packs are the "data" member of the JSON object, and Gson maps each element to an
            // EmojiPackageBean.
            List<EmojiPackageBean> list = new Gson().fromJson(config.get("data"), new TypeToken<List<EmojiPackageBean>>() {}.getType());
            return list;
        } catch (Exception e) {
            // A missing file or unreadable JSON yields an empty immutable list, which refresh then
            // stores as the packs.
            e.printStackTrace();
            return Collections.emptyList();
        }
    }
}
