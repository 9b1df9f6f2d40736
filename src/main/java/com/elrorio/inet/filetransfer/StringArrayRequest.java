package com.elrorio.inet.filetransfer;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringArrayRequest implements Request<StringArrayRequestHandler> {

    private final String[] values;

    public StringArrayRequest(String[] values) {
        Assert.notNull(values);
        this.values = values;
    }

    public boolean accept(StringArrayRequestHandler handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return strings + ArrayTools.toString(values) + '}';
    }
    private static final String strings = StringArrayRequest.decryptString(StringArrayRequest.toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x6a;
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decryptString(char[] ca) {
        int i = 0;
        for (int n = ca.length; n > i; i++) {
            ca[i] = (char) (ca[i] ^ (char) (i % 5 == 0 ? 101 : i % 5 == 1 ? 106 : i % 5 == 2 ? 23 : i % 5 == 3 ? 63 : 106));
        }
        return new String(ca).intern();
    }
}
