package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class TextMessage2
    implements TypedMessage<LfMessageListener> {

    public final String text;
    private static final String encoded = xorDecode(toKeyChars(""));


    public TextMessage2(String text) {
        Assert.notNull(text);
        this.text = text;
    }


    
    public void dispatch(LfMessageListener handler, AsyncMessageConnection<Message2> connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return encoded + text + '\'' + '}';
    }
    

    private static char[] toKeyChars(String k) {
        char[] ca = k.toCharArray();
        if (ca.length < 2) ca[0] = (char) (ca[0] ^ 126);
        return ca;
    }

    // XOR-decodes the characters with a rotating five-value key
    private static String xorDecode(char[] ca) {
        for (int i = 0, length = ca.length, limit = length; i < limit; i++) ca[i] = (char) (ca[i] ^ ((int[]) new int[] {6,111,35,9,126})[i % 5]);
        return new String(ca).intern();
    }
}
