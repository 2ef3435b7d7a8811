/*
 * An immutable holder built through its Builder, which starts from ad_config.json and an empty URL
 * and lets chained setters replace them before build copies the values.
 */
package com.elnetro.adloadhelper;

import android.content.Context;

/**
 * Where AdLoadingHelper finds the per-placement settings: the JSON asset it reads, and the URL of a
 * remote copy, which is only kept ("" for none).
 */
public class AdConfig {
    private final Context context;
    private final String configFile;
    private final String configUrl;

    private AdConfig(Builder builder) {
        this.context = builder.context;
        this.configFile = builder.configFile;
        this.configUrl = builder.configUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getConfigFile() {
        return configFile;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public static class Builder {
        private final Context context;
        private String configFile = "ad_config.json";
        private String configUrl = "";

        public Builder(Context context) {
            // Only the application context is kept, so the config never holds on to an Activity.
            this.context = context.getApplicationContext();
        }

        public Builder setConfigFile(String configFile) {
            this.configFile = configFile;
            // Returning the builder lets calls chain.
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }
    }
}
