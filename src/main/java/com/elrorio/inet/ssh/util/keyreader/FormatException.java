/*
 * Checked IOException subtype for key data that cannot be read; its public static flag is set by
 * KeyPairSpec and read by CipherFactory.Entry.
 */
package com.elrorio.inet.ssh.util.keyreader;

import java.io.IOException;

public class FormatException extends IOException {
    public static boolean toggleFlag;

    public FormatException() {
    }

    public FormatException(String message) {
        super(message);
    }

    public FormatException(Throwable cause) {
        // Uses the cause's toString when its message is null, so the new exception never has a
        // null message.
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public FormatException(String message, Throwable cause) {
        super(message, cause);
    }
}
