package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class DataMessage extends Request2<EchoHandlerAlt> {

    public final String text;

    public DataMessage(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    @Override
    public void dispatch(EchoHandlerAlt messageHandler, AsyncMessageConnection<Message> connection) {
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
            chars[0] ^= 15;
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
                            chars[i] ^= 114;
                            break;
                        case 1:
                            chars[i] ^= 40;
                            break;
                        case 2:
                            chars[i] ^= 3;
                            break;
                        case 3:
                            chars[i] ^= 68;
                            break;
                        default:
                            chars[i] ^= 15;
                    }
                }
        }
        return (new String(chars)).intern();
    }
}
