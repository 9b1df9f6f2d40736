package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Map;

public class ChunkedMessage extends TypedHttpMessage<HttpEventHandler> {
    private static final String prefix = decodeStrings(toXorChars(""));

    public ChunkedMessage(String startLine, Map<String, String> headers) {
        super(startLine, headers);
    }

    @Override
    public void dispatch(HttpEventHandler handler) throws Exception {
        handler.handleEvent(this);
    }

    @Override
    public String toString() {
        return prefix + super.toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= ',';
        return chars;
    }

    private static String decodeStrings(char[] paramArrayOfChar) {
        int j = paramArrayOfChar.length;
        for (int i = 0; i < j; i++) {
            char c = paramArrayOfChar[i];
            char c2 = ',';
            switch (i % 5) {
                case 0:
                    c2 = '\'';
                    break;
                case 1:
                    c2 = 'g';
                    break;
                case 2:
                    c2 = '$';
                    break;
                case 3:
                    c2 = 'y';
                    break;
            }
            paramArrayOfChar[i] = (char) (c ^ c2);
        }
        return new String(paramArrayOfChar).intern();
    }
}
