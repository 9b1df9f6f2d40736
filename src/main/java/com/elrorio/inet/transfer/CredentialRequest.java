package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class CredentialRequest
    implements Request<CredentialRequestHandler> {

    private final String name;
    private final String value;

    public CredentialRequest(final String name, final String value) {

        Assert.notNull(name);
        this.name = name;

        Assert.notNull(value);
        this.value = value;
    }

    public boolean accept(final CredentialRequestHandler requestHandler, final EventContext eventContext)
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

    public String getValue() {

        return value;
    }

    @Override
    public String toString() {

        return lookup[0] + name + '\'' + lookup[1] + value + '\'' + '}';
    }

    private static final String[] lookup = new String[] { xorString(xorChars("")), xorString(xorChars("")) };

    // Decodes an encoded string literal.
    private static char[] xorChars(final String chars) {
        final int key = 65;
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
            charArray[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 65 : 6) : 82) : 74) : 60);
        }
        return new String(charArray).intern();
    }
}
