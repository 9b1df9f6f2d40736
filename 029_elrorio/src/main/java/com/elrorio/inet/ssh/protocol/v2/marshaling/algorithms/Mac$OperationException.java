/*
 * An IOException subtype with the usual four constructors, plus a static boolean flag with a
 * setter and two opposite getters. JceMacs, KeyFactory and ZlibCompressor read that flag at the
 * start of their calls to choose a path.
 */
package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.PublicApi;

import java.io.IOException;

@PublicApi
public  class Mac$OperationException extends IOException {
    /**
     * Starts false and is shared process-wide; a change through setActive affects every later
     * caller.
     */
    private static boolean active = false;

    public Mac$OperationException() {
    }

    public Mac$OperationException(String message) {
        super(message);
    }

    public Mac$OperationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Uses the cause's message, or the cause's toString() when that message is null, so the new
     * exception always has a message.
     */
    public Mac$OperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    static {
        if (isActive()) {
            setActive(true);
        }

    }

    public static void setActive(boolean value) {
        active = value;
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean isDisabled() {
        return !isActive();
    }
}
