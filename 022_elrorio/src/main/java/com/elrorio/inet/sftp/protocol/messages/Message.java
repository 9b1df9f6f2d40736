/*
 * Base of the SFTP messages: each subclass's accept hands itself and the connection to a handler
 * of type H, with one static flag shared by all.
 */
package com.elrorio.inet.sftp.protocol.messages;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class Message<H extends Message.HandlerBase> {

    /**
     * Static, so it is one value for every message.
     */
    private static boolean enabled;

    static {
        if (getEnabled()) {
            setEnabled(true);
        }
    }

    public abstract void accept(H handler, MessageConnection<Message> connection);

    public interface HandlerBase {
    }

    public static void setEnabled(boolean enabled) {
        Message.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !getEnabled();
    }
}
