package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.Session;
import com.elrorio.inet.NamedEvent;
import com.elrorio.util.event.EventHandler;

public final class QuitEvent extends NamedEvent {
    private static final String strings = decodeString(decodeChars(""));

    public QuitEvent(Session session) {
        super(session);
    }

    @Override
    public String getName() {
        return strings;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((QuitHandler)eventHandler).handleQuit(this);
    }

    private static char[] decodeChars(String chars) {
        char[] chars1 = chars.toCharArray();
        if (chars1.length < 2) {
            chars1[0] ^= 0x2B;
        }
        return chars1;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            chars[i] ^= i % 5 == 0 ? 71 : i % 5 == 1 ? 90 : i % 5 == 2 ? 19 : i % 5 == 3 ? 12 : 43;
        }
        return new String(chars).intern();
    }
}
