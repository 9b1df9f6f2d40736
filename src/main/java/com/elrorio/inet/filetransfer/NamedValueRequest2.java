package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedValueRequest2 implements Request<NamedValueHandler> {

    private final String name;
    private final String value;
    private static final String[] decodedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public NamedValueRequest2(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    @Override
    public boolean accept(NamedValueHandler namedvaluehandler, EventContext eventcontext) throws RequestException {
        namedvaluehandler.handleNamedValue(this, eventcontext);
        return true;
    }

    @Override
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
        return decodedStrings[0] + name + '\'' + decodedStrings[1] + value + '\'' + '}';
    }

    private static char[] toXorChars(String xor) {
        final char[] xorChars = xor.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 0x49);
        }
        return xorChars;
    }

    private static String decodeXor(char[] xorChars) {
        int cnt = xorChars.length;
        for (int i = 0; cnt > i; i++) {
            xorChars[i] = (char) (xorChars[i] ^ (getXorByte((i % 5) + 0)));
        }
        return new String(xorChars).intern();
    }

    private static int getXorByte(int i) {
        final int xorBytes[] = {0x3d, 0x76, 0x7e, 0x7a, 0x49};
        return xorBytes[i];
    }

}
