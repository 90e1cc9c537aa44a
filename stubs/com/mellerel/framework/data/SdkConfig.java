/*
 * Stand-in for the channel framework that loads the plugin (not served): each plugin's settings,
 * under the plugin's class name, as the host gives them.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();
    private final Map<String, Map<String, ?>> maps = new HashMap<String, Map<String, ?>>();

    public static SdkConfig getInstance() {
        return instance;
    }

    public void setMap(String name, Map<String, ?> map) {
        maps.put(name, map);
    }

    public Map<String, ?> getMapByName(String name) {
        return maps.get(name);
    }
}
