package com.elrorio.inet.managedtransfer;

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
        handler.handleStringArrayRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String[] getValues() {
        return values;
    }

    public String toString() {
        return PREFIX + ArrayTools.toString(values) + '}';
    }

    // Encoded text used by toString
    private static final String PREFIX = toXorChars(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x67;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 103;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
