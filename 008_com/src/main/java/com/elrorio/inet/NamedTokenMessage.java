package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class NamedTokenMessage extends MessageHandler2<ResponseHandler2> {

    public final String name;
    public final long duration;

    private static final String[] labels = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public NamedTokenMessage(String name, long duration) {
        Assert.notNull(name);
        this.name = name;
        this.duration = duration;
    }

    @Override
    public void dispatch(ResponseHandler2 dispatcher, AsyncMessageConnection<Message2> container) {
        dispatcher.handle(this, container);
    }

    @Override
    public String toString() {
        return labels[0] + name + '\'' + labels[1] + duration + '}';
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; length > i; i++)
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 117 : (i % 5 == 1 ? 76 : (i % 5 == 2 ? 114 : (i % 5 == 3 ? 102 : 87)))));
        return new String(chars).intern();
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (2 > chars.length)
            chars[0] = (char) (chars[0] ^ 87);

        return chars;
    }
}
