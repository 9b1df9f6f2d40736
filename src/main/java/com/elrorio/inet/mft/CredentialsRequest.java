package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class CredentialsRequest implements Request<CredentialsRequestHandler> {

    private final String name;
    private final String value;
    private static final String[] strings = {
            decryptString(xorChars("")),
            decryptString(xorChars(""))
    };

    public CredentialsRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(CredentialsRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return strings[0] + this.name + '\'' + strings[1] + this.value + '\'' + '}';
    }

    private static char[] xorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= '\u0011';
        }
        return c;
    }

    // Undoes the rolling XOR mask applied to encoded string constants.
    private static String decryptString(char[] c) {
        int len = c.length;
        for (int i = 0; len > i; ++i) {
            c[i] ^= switch (i % 5) {
                case 0 -> 'c';
                case 1 -> 'K';
                case 2 -> '\u007F';
                case 3 -> 'P';
                default -> '\u0011';
            };
        }
        return new String(c).intern();
    }
}
