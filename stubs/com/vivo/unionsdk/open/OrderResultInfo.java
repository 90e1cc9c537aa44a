/*
 * Stand-in for vivo's Union SDK (sign-in and billing, not served): a payment's order.
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String orderAmount;

    public OrderResultInfo(String cpOrderNumber, String orderAmount) {
        this.cpOrderNumber = cpOrderNumber;
        this.orderAmount = orderAmount;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNumber=" + cpOrderNumber + ", orderAmount=" + orderAmount + "}";
    }
}
