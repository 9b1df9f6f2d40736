/*
 * Asynchronous request that carries a name and a value, both of which must be non-null. handle
 * passes this request and its AsyncMessageConnection on to the RequestHandler's overload for this
 * type. toString prints both strings in quotes between fixed text pieces.
 */
package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class NameValueRequest extends AsyncMessage<RequestHandler> {
    public final String name;
    public final String value;

    public NameValueRequest(String name, String value) {
        // Each check runs just before its field is set, so a null name fails before value is
        // looked at.
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
    }

    @Override
    public void handle(RequestHandler h, AsyncMessageConnection<Value> info) {
        h.handle(this, info);
    }

    @Override
    public String toString() {
        return s[1] + name + '\'' + s[0] + value + '\'' + '}';
    }

    private static final String[] s = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    private static char[] decodeChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x6c;
        }
        return cs;
    }

    /**
     * Each character is XORed with a key that cycles by index modulo 5, and the resulting string
     * is interned.
     */
    private static String decodeString(char[] cs) {
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (char) (
                    (i % 5 == 0) ? 0x68 :
                    (i % 5 == 1) ? 0x7d :
                    (i % 5 == 2) ? 0x38 :
                    (i % 5 == 3) ? 0x25 :
                    0x6c);
        }
        return new String(cs).intern();
    }
}
