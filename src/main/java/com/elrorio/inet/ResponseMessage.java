package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class ResponseMessage extends Request2<DataHandlerBeta> {

    public final String text;

    public ResponseMessage(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    @Override
    public void dispatch(DataHandlerBeta messageHandler, AsyncMessageConnection<Message> connection) {
        messageHandler.handle(this, connection);
    }

    public String toString() {
        return strings + text + '\'' + '}';
    }


    private static final String strings = decode(toChars(""));

    private static char[] toChars(String string) {
        final char[] chars=string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 39;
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
                            chars[i] ^= 42;
                            break;
                        case 1:
                            chars[i] ^= 54;
                            break;
                        case 2:
                            chars[i] ^= 4;
                            break;
                        case 3:
                            chars[i] ^= 10;
                            break;
                        default:
                            chars[i] ^= 39;
                    }
                }
        }
        return (new String(chars)).intern();
    }
    
    
}
