/*
 * Stand-in for the channel framework that loads the plugin (not served): text helpers.
 */
package com.mellerel.framework.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StringUtil {
    public static String toBase64fromString(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
