package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NameValueRequest implements Request<NameValueRequestHandler> {

    private final String name;
    private final String value;

    public NameValueRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(NameValueRequestHandler handler, EventContext context) throws RequestException {
        handler.handleNameValueRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String toString() {
        return decodedTexts[0] + name + '\'' +
                decodedTexts[1] + value + '\'' + '}';
    }

    private static final String[] decodedTexts = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= 'U';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "p{M/U".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
