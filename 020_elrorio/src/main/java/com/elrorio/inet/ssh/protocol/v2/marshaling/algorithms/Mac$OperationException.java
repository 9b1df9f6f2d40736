package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Keep;

import java.io.IOException;

@Keep public class Mac$OperationException extends IOException {
    private static boolean initialized;
    
    public Mac$OperationException() {
    }

    public Mac$OperationException(final String message) {
        super(message);
    }

    public Mac$OperationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public Mac$OperationException(final Throwable t) {
        super((t.getMessage() == null) ? t.toString() : t.getMessage(), t);
    }
    
    public static void setInitialized(boolean initialized) {
        Mac$OperationException.initialized = initialized;
    }

    public static boolean isInitialized() {
        return Mac$OperationException.initialized;
    }

    public static boolean isUninitialized() {
        return !isInitialized();
    }
    
    static {
        if (!isInitialized()) {
            setInitialized(true);
        }
    }
}
