package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class AsyncDispatcher extends MessageHandler2<AsyncMessageHandler3> {
    private static final String label = decodeString(decodeChars(""));

    @Override
    public void dispatch(AsyncMessageHandler3 handler, AsyncMessageConnection<Message2> container) {
        handler.handle(this, container);
    }

    @Override
    public String toString() {
        return label;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 72 : (i % 5 == 1 ? 85 : (i % 5 == 2 ? 118 : (i % 5 == 3 ? 72 : 67)))));
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (chars[0] ^ 67);

        return chars;
    }
}
