package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class FlagRequest implements Request<FlagRequestHandler> {

    private final String name;
    private boolean flag;

    public FlagRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(FlagRequestHandler handler, EventContext context) throws RequestException {
        handler.handleFlagRequest(this, context);
        return false;
    }

    public void onNotHandled() {
    }

    public String getName() {
        return name;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String toString() {
        return STRINGS[1] + name + '\'' + STRINGS[0] + flag + '}';
    }

    // Encoded text used by toString
    private static final String[] STRINGS = new String[]{
            toXorChars(toChars("")),
            toXorChars(toChars(""))
    };

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x47;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 71;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
