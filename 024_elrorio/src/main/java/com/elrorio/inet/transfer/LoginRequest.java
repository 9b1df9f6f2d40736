package com.elrorio.inet.transfer;

import com.elrorio.inet.managedtransfer.LoginRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class LoginRequest
    implements Request<LoginRequestHandler> {

    private final String name;
    private final String text;

    public LoginRequest(final String name, final String text) {

        Assert.notNull(name);
        this.name = name;

        Assert.isValidString(text);
        this.text = text;
    }

    public boolean accept(final LoginRequestHandler requestHandler, final EventContext eventContext)
        throws RequestException {

        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {

        throw new RequestNotHandledException(this);
    }

    public String getName() {

        return name;
    }

    public String getText() {

        return text;
    }

    @Override
    public String toString() {

        return lookup[1] + name + '\'' + lookup[0] + text + '\'' + '}';
    }

    private static final String[] lookup = new String[] { xorString(xorChars("")), xorString(xorChars("")) };

    // Decodes an encoded string literal.
    private static char[] xorChars(final String chars) {
        final int key = 47;
        final char[] charArray = chars.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= key;
        }
        return charArray;
    }

    private static String xorString(final char[] chars) {
        final int length = chars.length;
        final char[] charArray = chars;
        for (int i = 0; i < length; ++i) {
            charArray[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 47 : 121) : 94) : 56) : 9);
        }
        return new String(charArray).intern();
    }
}
