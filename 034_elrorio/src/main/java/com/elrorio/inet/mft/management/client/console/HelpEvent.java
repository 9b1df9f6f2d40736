package com.elrorio.inet.mft.management.client.console;

import com.elrorio.inet.Session;
import com.elrorio.inet.NamedEvent;
import com.elrorio.util.event.EventHandler;

public final class HelpEvent extends NamedEvent {
    private static final String strings = decodeString(decodeChars(""));

    public HelpEvent(Session session) {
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
        ((HelpHandler)eventHandler).handleHelp(this);
    }

    private static char[] decodeChars(String chars) {
        char[] chars1 = chars.toCharArray();
        if (chars1.length < 2) {
            chars1[0] ^= 9;
        }
        return chars1;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, max = chars.length; i < max; i++) {
            chars[i] ^= i % 5 == 0 ? 18 : i % 5 == 1 ? 63 : i % 5 == 2 ? 69 : i % 5 == 3 ? 64 : 9;
        }
        return new String(chars).intern();
    }
}
