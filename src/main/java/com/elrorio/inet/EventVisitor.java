package com.elrorio.inet;

import com.elrorio.Writer2;

public class EventVisitor extends HandledMessage<Handler2> {
    @Override
    public void handle(Handler2 handler, Writer2<Message2> out) {
        handler.handle(this, out);
    }

    @Override
    public String toString() {
        return label;
    }

    private final static String label = decodeString(decodeChars(""));

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if(cs.length < 2)
            cs[0] ^= 0x49;
        return cs;
    }

    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 121; break;
                case 1: key = 4; break;
                case 2: key = 65; break;
                case 3: key = 68; break;
                default: key = 73; break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
