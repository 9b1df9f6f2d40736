package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import java.io.IOException;

public class Mac$OperationException extends IOException {
    private static int[] marker;

    public Mac$OperationException() {
    }

    public Mac$OperationException(String message) {
        super(message);
    }

    public Mac$OperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public Mac$OperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    static {
        if (getMarker() == null) setMarker(new int[4]);
    }

    public static void setMarker(int[] marker) {
        Mac$OperationException.marker = marker;
    }

    public static int[] getMarker() {
        return marker;
    }
}
