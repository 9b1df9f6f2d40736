package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NameValueRequest3 implements Request<NameValueRequestHandler3> {

    private final String name;
    private final String value;
    private static final String[] strings = {
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    public NameValueRequest3(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(NameValueRequestHandler3 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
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

    @Override
    public String toString() {
        return strings[1] + name + '\'' + strings[0] + value + '\'' + '}';
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\u006A';
        }
        return c;
    }

    // Undoes the rolling XOR mask applied to encoded string constants.
    private static String decryptString(char[] c) {
        int len = c.length;
        for (int i = 0; len > i; ++i) {
            c[i] ^= switch (i % 5) {
                case 0 -> '\u003D';
                case 1 -> '\u0063';
                case 2 -> '\u0060';
                case 3 -> '\u003E';
                default -> '\u006A';
            };
        }
        return new String(c).intern();
    }
}
