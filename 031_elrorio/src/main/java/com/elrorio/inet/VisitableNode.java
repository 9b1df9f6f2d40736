package com.elrorio.inet;

import com.elrorio.MessageWriter;

public class VisitableNode extends DispatchableMessage<ResponseVisitor> {
    private static final String description = xorDecode(toXorChars(""));

    public void handle(ResponseVisitor visitor, MessageWriter<Message2> writer) {
        visitor.handle(this, writer);
    }

    public String toString() {
        return description;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x4f;
                    break;
                case 1:
                    mask = 0x28;
                    break;
                case 2:
                    mask = 0x19;
                    break;
                case 3:
                    mask = 0x57;
                    break;
                default:
                    mask = 0x5b;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
