package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class DelegatingHandler extends MessageHandler2<MessageListener3> {
    private static final String handlerName = xorDecode(toXorChars(""));

    @Override
    public void handle(MessageListener3 handler, AsyncMessageConnection<Message2> asyncMessageConnection) {
        handler.handle(this, asyncMessageConnection);
    }

    public String toString() {
        return handlerName;
    }

    private static char[] toXorChars(String startValue) {
        char result[] = startValue.toCharArray();
        if (result.length < 2)
            result[0] = (char)(result[0] ^ 0x1e);
        return result;
    }

    // Decodes an obfuscated string constant.
    private static String xorDecode(char xorChars[]) {
        int len = xorChars.length;
        for (int idx = 0; idx < len; idx++) {
            char xorKey;
            switch (idx % 5) {
                case 0:
                    xorKey = 26;
                    break;
                case 1:
                    xorKey = 119;
                    break;
                case 2:
                    xorKey = 85;
                    break;
                case 3:
                    xorKey = 116;
                    break;
                default:
                    xorKey = 30;
                    break;
            }
            xorChars[idx] = (char)(xorChars[idx] ^ xorKey);
        }
        return (new String(xorChars)).intern();
    }
}
