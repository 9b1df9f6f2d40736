package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.AbstractConnectionEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class StatusCheckEvent extends AbstractConnectionEvent {
    private static final String name = decodeString(decodeChars(""));

    public StatusCheckEvent(Session session) {
        super(session);
    }

    public String getName() {
        return name;
    }

    public String getParametersString() {
        return "";
    }

    protected void accept(EventHandler handler) {
        ((StatusCheckEventHandler) handler).showServiceStatus(this);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x56;
        }
        return chars;
    }

    // XORs each character with a rotating five-value key
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 86;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
