/*
 * Stand-in for vivo's Union SDK (sign-in and billing, not served): the answers to a vivo
 * login and logout.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String vivoid, String openid, String authtoken);

    void onVivoAccountLogout(int code);

    void onVivoAccountLoginCancel();
}
