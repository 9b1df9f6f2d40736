package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

/**
 * Request carrying a name and a value.
 */
public class NamedValueRequest implements Request<CredentialRequestHandler> {

    private final String name;
    private final String value;

    public NamedValueRequest(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(CredentialRequestHandler handler, EventContext context) throws RequestException {
        handler.handleCredential(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    /**
     * Returns the name.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the value.
     *
     * @return the value.
     */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]).append(name).append('\'');
        sb.append(strings[0]).append(value).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static char[] decodeChars(final String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars['\u0000'] ^= ',';
        }
        return chars;
    }

    private static String decodeString(final char[] arr) {
        int keyLen = 5;
        char[] xorKeys = new char[keyLen];
        xorKeys['\u0000'] = '\u0016';
        xorKeys['\u0001'] = '\u0017';
        xorKeys['\u0002'] = '|';
        xorKeys['\u0003'] = 'Z';
        xorKeys['\u0004'] = ',';
        for (int i = 0, len = arr.length; i < len; i++) {
            arr[i] ^= xorKeys[i % keyLen];
        }
        return new String(arr).intern();
    }

    private static final String[] strings = {
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))};
}
