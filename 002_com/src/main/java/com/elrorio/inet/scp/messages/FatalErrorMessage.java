/*
 * Holds the text of a fatal error as a Message; the constructor passes it to Assert.notNull before
 * storing it.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;

public final class FatalErrorMessage implements Message {
    private String message;

    public FatalErrorMessage(String message) {
        Assert.notNull(message);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
