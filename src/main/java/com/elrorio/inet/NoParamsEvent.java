package com.elrorio.inet;

import com.elrorio.inet.events.Event2;
import com.elrorio.util.event.EventHandler;

public final class NoParamsEvent extends Event2 {
    private static final String name = decode(toChars(""));

    public NoParamsEvent(Connection2 connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((NoParamsEventHandler) eventHandler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '^';
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x37;
                case 1, 2 -> 0x1f;
                case 3 -> 0x43;
                default -> 0x5e;
            };
        }
        return new String(keyChars).intern();
    }
}
