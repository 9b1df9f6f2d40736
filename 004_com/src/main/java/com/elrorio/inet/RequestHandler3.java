package com.elrorio.inet;

public class RequestHandler3 extends HandledMessage<CeMessageHandler> {

    private static final String strings = decodeString(decodeChars(""));

    @Override
    public void dispatch(CeMessageHandler handler, com.elrorio.Writer2<Message2> writer) {
        handler.handle(this, writer);
    }

    @Override
    public String toString() {
        return strings;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2b;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 0x5d;
                case 1 -> 0x1c;
                case 2 -> 0x14;
                case 3 -> 0x6c;
                default -> 0x2b;
            };
        }

        return new String(chars).intern();
    }
}
