package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class TextMessage extends AsyncMessage<ResultListener> {

    public final String text;
    private static final String namePrefix = decode(toChars(""));

    public TextMessage(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    @Override
    public void accept(ResultListener listener, AsyncMessageConnection<Value> connection) {
        listener.handleResult(this, connection);
    }

    @Override
    public String toString() {
        return namePrefix + text + '\'' + '}';
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 62;
        }
        return chars;
    }

    private static String decode(char[] in){
        // XOR with a repeating five-character key
        for (int i = 0, l = in.length; i < l; i++)
            in[i] ^= (i % 5 == 0 ? 3 : i % 5 == 1 ? 4 : i % 5 == 2 ? 71 : i % 5 == 3 ? 19 : 62);
        return new String(in).intern();
    }
}
