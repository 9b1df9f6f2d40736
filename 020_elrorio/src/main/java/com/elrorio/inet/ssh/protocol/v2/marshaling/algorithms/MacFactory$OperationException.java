package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Keep;

@Keep public class MacFactory$OperationException extends Exception {
    
    public MacFactory$OperationException() {
    }

    public MacFactory$OperationException(final String message) {
        super(message);
    }

    public MacFactory$OperationException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public MacFactory$OperationException(final Throwable t) {
        super((t.getMessage() == null) ? t.toString() : t.getMessage(), t);
    }
}
