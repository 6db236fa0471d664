/*
 * Generic wrapper for a configuration reply: a list of entries, each carrying one payload of the
 * caller's chosen type T.
 */
package com.ralrilin.kodakmomentssdk.data.api.response;

import java.util.List;

public class BaseConfigurationResponse<T> {
    private List<ConfigApiModel<T>> config;

    public List<ConfigApiModel<T>> getConfig() {
        return config;
    }

    public static final class ConfigApiModel<T> {
        private T configData;

        public final T getConfigData() {
            return configData;
        }
    }
}
