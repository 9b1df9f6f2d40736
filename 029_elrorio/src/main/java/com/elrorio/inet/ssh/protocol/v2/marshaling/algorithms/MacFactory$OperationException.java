/*
 * A checked Exception with the usual four constructors; it is not an IOException like
 * Mac$OperationException.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.PublicApi;

@PublicApi
public class MacFactory$OperationException
        extends Exception {

    public MacFactory$OperationException() {
    }

    public MacFactory$OperationException(String message) {
        super(message);
    }

    public MacFactory$OperationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message falls back to cause.toString() when the cause has no message of its own.
     */
    public MacFactory$OperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }
}
