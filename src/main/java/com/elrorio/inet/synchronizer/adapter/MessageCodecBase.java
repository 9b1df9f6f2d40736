package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.net.connection.MessageConnection;

public abstract class MessageCodecBase<H extends MessageHandler> {
    private static boolean enabled;

    static {
        if (isEnabled()) {
          setEnabled(true);
        }
    }

    abstract public void handle(H handler, MessageConnection<MessageCodecBase> connection);

    public static void setEnabled(boolean enabled) {
        MessageCodecBase.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        return !isEnabled();
    }
    
}
