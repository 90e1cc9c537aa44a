/*
 * Stand-in for the channel framework's login verify service (not served): it makes a token from a
 * channel login's JSON and verifies only the tokens that it made.
 */
package com.mellerel.framework.platform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MelleRelComImpl {
    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());

    /**
     * A new token when the JSON's authtoken is not empty, "" otherwise.
     */
    public static String generateTokenEx(String json) {
        try {
            if (new JSONObject(json).optString("authtoken").isEmpty()) {
                return "";
            }
        } catch (JSONException e) {
            return "";
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    /**
     * 1 and the verified token for a token that generateTokenEx made, 20002 for any other.
     */
    public static void loginVerify(String oldString, String token, IVerifyCallBack callBack) {
        if (tokens.contains(token)) {
            callBack.callBack(1, "{\"token\":\"" + token + "\"}");
        } else {
            callBack.callBack(20002, "token is not valid");
        }
    }
}
