package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class StringPairRequest implements Request<StringPairRequestHandler> {

    private final String first;
    private final String second;

    public StringPairRequest(String first, String second) {
        Assert.notNull(first);
        this.first = first;
        Assert.notNull(second);
        this.second = second;
    }

    public boolean accept(StringPairRequestHandler handler, EventContext context) throws RequestException {
        handler.handleStringPairRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String toString() {
        return STRINGS[1] + first + '\'' + STRINGS[0] + second + '\'' + '}';
    }

    // Encoded text used by toString
    private static final String[] STRINGS = new String[]{
            toXorChars(toChars("")),
            toXorChars(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x19;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 25;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
