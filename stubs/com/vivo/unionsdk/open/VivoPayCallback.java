/*
 * Stand-in for vivo's Union SDK (sign-in and billing, not served): the answer to a payment.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResult);
}
