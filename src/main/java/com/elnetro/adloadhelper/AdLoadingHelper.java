package com.elnetro.adloadhelper;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's one entry to ads: it holds the per-placement settings read from the config asset.
 */
public class AdLoadingHelper {
    private static AdLoadingHelper instance;

    public String tag = "AdLoadingHelper";
    public String logTag = "AdLoadingHelper";

    private Context context;
    private final Map<String, com.elnetro.adloadhelper.bean.AdConfig> placements = new HashMap<>();

    public static synchronized AdLoadingHelper getInstance() {
        if (instance == null) {
            instance = new AdLoadingHelper();
        }
        return instance;
    }

    /**
     * Reads every placement of the config asset. A missing or malformed asset leaves no
     * placements, so every load is then a harmless no-op.
     */
    public void init(AdConfig config) {
        context = config.getContext();
        placements.clear();
        try (Reader reader = new InputStreamReader(context.getAssets().open(config.getConfigFile()), "UTF-8")) {
            Map<String, com.elnetro.adloadhelper.bean.AdConfig> read = new Gson().fromJson(reader,
                    new TypeToken<Map<String, com.elnetro.adloadhelper.bean.AdConfig>>() {
                    }.getType());
            if (read != null) {
                placements.putAll(read);
            }
        } catch (Exception e) {
            Log.w(tag, "init: cannot read " + config.getConfigFile(), e);
        }
    }

    /** The settings of one placement, or null for an unknown one. */
    public com.elnetro.adloadhelper.bean.AdConfig getConfig(String placement) {
        return placements.get(placement);
    }
}
