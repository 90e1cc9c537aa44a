/*
 * Stand-in for vivo's Union SDK (sign-in and billing, not served): the answer of the exit page.
 */
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
    void onExitCancel();

    void onExitConfirm();
}
