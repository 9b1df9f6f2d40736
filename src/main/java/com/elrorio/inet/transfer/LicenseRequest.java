package com.elrorio.inet.transfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class LicenseRequest
    implements Request<ServiceRequestHandler2> {

    private ServerLicense license;
    private Class[] classes;
    private boolean enabled;
    private boolean debug;

    public boolean accept(final ServiceRequestHandler2 requestHandler, final EventContext eventContext)
        throws RequestException {

        requestHandler.handle(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {

        throw new RequestNotHandledException(this);
    }

    public ServerLicense getLicense() {

        return license;
    }

    public Class[] getClasses() {

        return classes;
    }

    public boolean isEnabled() {

        return enabled;
    }

    public boolean isDebug() {

        return debug;
    }

    public void configure(final ServerLicense license, final Class[] classes, final boolean enabled, final boolean debug) {

        Assert.notNull(license);
        this.license = license;

        Assert.notNull(classes);
        this.classes = classes;

        this.enabled = enabled;
        this.debug = debug;
    }

    @Override
    public String toString() {

        return lookup[1] + license + lookup[3] + Arrays.toString(classes) + lookup[0] + enabled + lookup[2] + debug + '}';
    }

    private static final String[] lookup = new String[] { xorString(xorChars("")), xorString(xorChars("")),
                                                          xorString(xorChars("")), xorString(xorChars("")) };

    // Decodes an encoded string literal.
    private static char[] xorChars(final String chars) {
        final int key = 19;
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
            charArray[i] ^= ((i % 5 != 0) ? ((i % 5 != 1) ? ((i % 5 != 2) ? ((i % 5 != 3) ? 19 : 42) : 80) : 27) : 21);
        }
        return new String(charArray).intern();
    }
}
