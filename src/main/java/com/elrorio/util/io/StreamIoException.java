/*
 * An IOException whose cause-only constructor takes its message from the cause, or from the
 * cause's toString when that message is null.
 */
package com.elrorio.util.io;

import java.io.IOException;

public class StreamIoException extends IOException {

    public StreamIoException() {
    }

    public StreamIoException(String message) {
        super(message);
    }

    public StreamIoException(String message, Throwable cause) {
        super(message, cause);
    }

    public StreamIoException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

}
