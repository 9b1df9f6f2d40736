package com.elrorio.inet.scp;

import java.io.IOException;

/**
 * SCP exception.
 */
public final class ScpException extends IOException {

    /**
     * Instantiates a new Scp exception.
     */
    public ScpException() {
    }

    /**
     * Instantiates a new Scp exception.
     * @param msg the message
     */
    public ScpException(String msg) {
        // Only the message is kept. Scp.connect passes the underlying message without its cause.
        super(msg);
    }

}
