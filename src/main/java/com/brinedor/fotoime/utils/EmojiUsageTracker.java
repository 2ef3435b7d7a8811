/*
 * Keeps a process-wide list of recently picked faces, loaded once from JSON in preferences and
 * saved back whole after every pick.
 */
package com.brinedor.fotoime.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinedor.fotoime.FotoApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces picked in the face panel, most recent first, kept in the "emoji_preferences" file.
 */
public class EmojiUsageTracker {
    private static final int MAX_FACES = 40;
    private static EmojiUsageTracker instance;

    private final SharedPreferences prefs;
    private final List<String> faces;

    public static synchronized EmojiUsageTracker getInstance() {
        if (instance == null) {
            instance = new EmojiUsageTracker();
        }
        return instance;
    }

    private EmojiUsageTracker() {
        prefs = FotoApplication.getInstance().getSharedPreferences("emoji_preferences", Context.MODE_PRIVATE);
        List<String> saved = new Gson().fromJson(prefs.getString("recent_faces", "[]"), new TypeToken<List<String>>() {}.getType());
        // Copied into an ArrayList so the list can be changed; with nothing stored, "[]" yields an
        // empty list.
        faces = new ArrayList<>(saved);
    }

    public List<String> getFaces() {
        // The live list, not a copy: later picks show up in it.
        return faces;
    }

    public void recordEmoji(String face) {
        // Removing first moves a repeat pick to the front instead of listing it twice; when a 41st
        // face arrives, index 40, the oldest, is dropped.
        faces.remove(face);
        faces.add(0, face);
        if (faces.size() > MAX_FACES) {
            faces.remove(MAX_FACES);
        }
        prefs.edit().putString("recent_faces", new Gson().toJson(faces)).apply();
    }
}
