/*
 * Stand-in for the channel framework that loads the plugin (not served): the platform's settings,
 * as the host gives them.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();
    private final Map<String, String> data = new HashMap<String, String>();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public void setData(String key, String value) {
        data.put(key, value);
    }

    public String getData(String key, String defaultValue) {
        String value = data.get(key);
        return value != null ? value : defaultValue;
    }
}
