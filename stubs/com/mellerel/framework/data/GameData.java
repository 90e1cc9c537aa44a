/*
 * Stand-in for the channel framework that loads the plugin (not served): the values that the game
 * gives for its role, by key.
 */
package com.mellerel.framework.data;

import java.util.HashMap;
import java.util.Map;

public class GameData {
    private final Map<String, String> data = new HashMap<String, String>();

    public GameData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public String getData(String key, String defaultValue) {
        String value = data.get(key);
        return value != null ? value : defaultValue;
    }

    public String getServerId() {
        return getData("serverId", "");
    }

    public String getRoleId() {
        return getData("roleId", "");
    }

    public String getRoleLevel() {
        return getData("roleLevel", "");
    }

    public String getRoleName() {
        return getData("roleName", "");
    }
}
