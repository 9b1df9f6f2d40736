package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class UserConnectEvent extends AbstractTransportEvent {

    private static final String helpKey = decode(toChars(""));

    public static Resources getHelp() {
        return new Resources(helpKey);
    }

    public UserConnectEvent(EventContext eventContext, Connection connection, String message) {
        super(eventContext, connection, message);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((UserConnectEvent.Handler) eventHandler).handle(this);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    // Decodes the obfuscated resource key with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(UserConnectEvent event);
    }
}
