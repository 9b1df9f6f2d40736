package com.elrorio.inet.gateway.adapter;

import com.elrorio.inet.gateway.operation.email.EmailServiceConfiguration.ConnectionType;

/**
 * Maps <code>ConnectionType</code> constants to indices so that a switch
 * statement can be used to test them.
 */
 class ConnectionTypeMap {
    static final int[] indexMap = new int[ConnectionType.values().length];

    static {
        try {
            indexMap[ConnectionType.PLAIN.ordinal()] = 1;
        } catch (java.lang.NoSuchFieldError ignore) {
        }

        try {
            indexMap[ConnectionType.SSL.ordinal()] = 2;
        } catch (java.lang.NoSuchFieldError ignore) {
        }

        try {
            indexMap[ConnectionType.START_TLS.ordinal()] = 3;
        } catch (java.lang.NoSuchFieldError ignore) {
        }
    }
}
