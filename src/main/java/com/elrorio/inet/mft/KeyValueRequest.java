package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class KeyValueRequest implements Request<KeyValueRequestHandler> {

    private final String key;
    private final String value;

    public KeyValueRequest(String key, String value) {
        Assert.notNull(key);
        this.key = key;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(KeyValueRequestHandler handler, EventContext context) throws RequestException {
        handler.handleKeyValueRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return decodedTexts[1] + key + '\'' +
                decodedTexts[0] + value + '\'' + '}';
    }

    private static final String[] decodedTexts = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= '\u000F';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "gU3;\u000F".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
