/*
 * IOException for SCP client failures; the cause-taking constructor copies the cause's message and
 * records the cause.
 */
package com.elrorio.inet.scp;

import java.io.IOException;

public final class ScpException extends IOException {

    // constructors -----------------------------------------------------------

    public ScpException(Throwable cause) {
        super(cause.getMessage());
        initCause(cause);
    }

    public ScpException(String message) {
        super(message);
    }

    public ScpException() {
    }
}
