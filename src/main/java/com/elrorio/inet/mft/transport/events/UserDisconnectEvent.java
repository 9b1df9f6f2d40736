package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class UserDisconnectEvent extends AbstractTransportEvent {
    private final String reason;
    private static final String helpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public UserDisconnectEvent(EventContext eventContext, Connection connection, String reason) {
        super(eventContext, connection, "");
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UserDisconnectEvent.Handler) eventHandler).handle(this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Decodes the obfuscated resource key with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(UserDisconnectEvent event);
    }
}
