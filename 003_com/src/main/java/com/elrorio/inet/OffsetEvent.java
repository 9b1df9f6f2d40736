package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class OffsetEvent extends AbstractBufferEvent {
    public static final String NAME = decode(toChars(""));
    public static final byte[] ENCODED_NAME = StringTools.encode(NAME, decode(toChars("")));

    public OffsetEvent(Connection2 connection, long index, long low, long high) {
        super(connection, ENCODED_NAME, index, low, high);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((OffsetEventHandler) eventHandler).handle(this);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= '\u0014';
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x54;
                case 1 -> 0x5c;
                case 2 -> 0x75;
                case 3 -> 0x72;
                default -> 0x14;
            };
        }
        return new String(keyChars).intern();
    }
}
