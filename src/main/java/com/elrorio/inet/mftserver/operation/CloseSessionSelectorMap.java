/*
 * Builds a table that maps each CloseSessionSelector ordinal to a fixed code from 1 to 4, so code
 * can branch on a selector by number.
 */
package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mft.CloseSessionSelector;

class CloseSessionSelectorMap {

    /**
     * Sized to the enum's constant count at run time; a slot that gets no code stays 0.
     */
    static final int[] ordinals = new int[CloseSessionSelector.values().length];

    static {
        // Each assignment is guarded separately, so a constant that is absent at run time leaves
        // only its own slot unset and does not stop class initialization.
        try {
            ordinals[CloseSessionSelector.CURRENT_SESSION.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[CloseSessionSelector.ALL_USER_SESSIONS.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[CloseSessionSelector.ALL_CLIENT_IP_SESSIONS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ordinals[CloseSessionSelector.ALL_SERVICE_SESSIONS.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
