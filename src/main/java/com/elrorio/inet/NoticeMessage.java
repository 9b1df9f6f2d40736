package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class NoticeMessage extends Request2<DataHandlerAlt> {

    public final String text;

    public NoticeMessage(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    @Override
    public void dispatch(DataHandlerAlt messageHandler, AsyncMessageConnection<Message> connection) {
        messageHandler.handle(this, connection);
    }

    public String toString() {
        return strings[1] + compressed + strings[0] + text + '\'' + '}';
    }

    private static final String[] strings = new String[]{
        decode(toChars("")),
        decode(toChars(""))};

    private static char[] toChars(String string) {
        final char[] chars=string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 41;
        }
        return chars;
    }

    private static String decode(char[] string) {
        final char[] chars=string;
        final int len = chars.length;
        switch (0) {
            default:
                for (int i = 0; i < len; i++) {
                    switch (i % 5) {
                        case 0:
                            chars[i] ^= 82;
                            break;
                        case 1:
                            chars[i] ^= 65;
                            break;
                        case 2:
                            chars[i] ^= 111;
                            break;
                        case 3:
                            chars[i] ^= 45;
                            break;
                        default:
                            chars[i] ^= 41;
                    }
                }
        }
        return (new String(chars)).intern();
    }
}
