package com.elrorio.inet.managedtransfer;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request carrying a server license together with its classes and flags.
 */
public class LicenseRequest implements Request<LicenseRequestHandler> {

    private ServerLicense license;
    private Class[] classes;
    private boolean secure;
    private boolean enabled;

    public boolean accept(LicenseRequestHandler handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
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

    public boolean isSecure() {
        return secure;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void configure(ServerLicense license, Class[] classes, boolean secure, boolean enabled) {
        Assert.notNull(license);
        this.license = license;

        Assert.notNull(classes);
        this.classes = classes;

        this.secure = secure;
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        return strings[1] +
                license +
                strings[2] + ArrayTools.toString(classes) +
                strings[3] + secure +
                strings[0] + enabled +
                '}';
    }

    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars['\u0000'] ^= '\\';
        }
        return chars;
    }

    private static String decodeString(final char[] arr) {
        int keyLen = 5;
        char[] xorKeys = new char[keyLen];
        xorKeys['\u0000'] = '\"';
        xorKeys['\u0001'] = 'J';
        xorKeys['\u0002'] = '^';
        xorKeys['\u0003'] = 'f';
        xorKeys['\u0004'] = '\\';
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= xorKeys[i % keyLen];
        }
        return new String(arr).intern();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};

}
