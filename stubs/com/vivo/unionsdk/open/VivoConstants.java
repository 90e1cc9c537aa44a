/*
 * Stand-in for vivo's Union SDK (sign-in and billing, not served): where jumpTo goes.
 */
package com.vivo.unionsdk.open;

public class VivoConstants {
    public enum JumpType {
        FORUM
    }
}
