package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public final class EmptyMessage extends IndexedMessage {

    private static final String[] strings;

    public EmptyMessage(Session connection) {
        super(connection);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + index;
    }

    static {
        strings = new String[] {
            decodeString(prepareChars("")),
            decodeString(prepareChars(""))
        };
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x09;
        return chars;
    }

    // Reverses the XOR obfuscation of a string constant
    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++) {
            char c = chars[i];
            int key;

            switch (i % 5) {
            case 0: key = 0x5e; break; //0x5e
            case 1:  key = 0x67; break; //0x67
            case 2:  key = 0x22; break; //0x22
            case 3:  key = 0x4f; break; //0x4f
            default:  key = 0x09; break; //0x09
            }

            chars[i] = (char)(c ^ key);
        }

        return new String(chars).intern();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ResultHandler)handler).onResult(this);
    }
}
