package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.resources.ResourceDescriptor;

public class ResourceRequest3
    implements Request<ResourceRequestHandler4> {

    private final ResourceDescriptor resourceDescriptor;

    public ResourceRequest3(final ResourceDescriptor resourceDescriptor) {

        Assert.notNull(resourceDescriptor);
        this.resourceDescriptor = resourceDescriptor;
    }

    public boolean accept(final ResourceRequestHandler4 requestHandler, final EventContext eventContext)
        throws RequestException {

        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {

        throw new RequestNotHandledException(this);
    }

    public ResourceDescriptor getResourceDescriptor() {

        return resourceDescriptor;
    }

    @Override
    public String toString() {

        return prefix + resourceDescriptor + '}';
    }

    private static final String prefix = xorString(xorChars(""));

    // Decodes an encoded string literal.
    private static char[] xorChars(final String chars) {
        final int key = 28;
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
            charArray[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 28 : 66) : 41) : 59) : 101);
        }
        return new String(charArray).intern();
    }
}
