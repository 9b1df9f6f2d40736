/*
 * Holds the text of an error as a Message; the constructor passes it to Assert.notNull before
 * storing it.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;

public final class ErrorMessage implements Message {
    private String message;

    public ErrorMessage(String message) {
        Assert.notNull(message);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
