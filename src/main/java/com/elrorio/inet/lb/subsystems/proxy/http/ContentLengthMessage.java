package com.elrorio.inet.lb.subsystems.proxy.http;

import java.util.Map;

public class ContentLengthMessage extends TypedHttpMessage<ServiceTaskListener> {
    public final long contentLength;
    private static final String[] _textArray = { decodeStrings(toXorChars("")), decodeStrings(toXorChars("")) };

    public ContentLengthMessage(String startLine, Map<String, String> headers, long size) {
        super(startLine, headers);
        contentLength = size;
    }

    @Override
    public void dispatch(ServiceTaskListener handler) throws Exception {
        handler.taskChanged(this);
    }

    @Override
    public String toString() {
        return _textArray[0] + contentLength + _textArray[1] + super.toString();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'A';
        return chars;
    }

    private static String decodeStrings(char[] paramArrayOfChar) {
        int j = paramArrayOfChar.length;
        for (int i = 0; i < j; i++) {
            char c = paramArrayOfChar[i];
            char c2 = 'A';
            switch (i % 5) {
                case 0:
                    c2 = 'A';
                    break;
                case 1:
                    c2 = 'A';
                    break;
                case 2:
                    c2 = 'V';
                    break;
                case 3:
                    c2 = '<';
                    break;
            }
            paramArrayOfChar[i] = (char) (c ^ c2);
        }
        return new String(paramArrayOfChar).intern();
    }
}
