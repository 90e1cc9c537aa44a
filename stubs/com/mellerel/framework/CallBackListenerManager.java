/*
 * Stand-in for the channel framework that loads the plugin (not served): where the plugin's results
 * go. It keeps each result, in order, and logs it.
 */
package com.mellerel.framework;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CallBackListenerManager {
    private static CallBackListenerManager instance;

    /**
     * Each result as "method(message, code[, code])", oldest first.
     */
    public final List<String> results = new ArrayList<String>();

    public static synchronized CallBackListenerManager getInstance() {
        if (instance == null) {
            instance = new CallBackListenerManager();
        }
        return instance;
    }

    private void keep(String result) {
        Log.d("CallBackListenerManager", result);
        results.add(result);
    }

    public void callPlatformInitResult(String msg, int code) {
        keep("callPlatformInitResult(" + msg + ", " + code + ")");
    }

    public void callCheckVersionResult(String msg, int code, int type) {
        keep("callCheckVersionResult(" + msg + ", " + code + ", " + type + ")");
    }

    public void callLoginResult(String msg, int code) {
        keep("callLoginResult(" + msg + ", " + code + ")");
    }

    public void callLogoutResult(String msg, int code, int type) {
        keep("callLogoutResult(" + msg + ", " + code + ", " + type + ")");
    }

    public void callPayResult(String msg, int code) {
        keep("callPayResult(" + msg + ", " + code + ")");
    }

    public void callExitGameResult(String msg, int code) {
        keep("callExitGameResult(" + msg + ", " + code + ")");
    }
}
