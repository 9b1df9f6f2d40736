package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainsAutoStartRequest implements Request<DomainsAutoStartRequestHandler> {

    private DomainsAutoStart domainsAutoStart;

    public boolean accept(DomainsAutoStartRequestHandler handler, EventContext context) {
        handler.handleDomainsAutoStartRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DomainsAutoStart getDomainsAutoStart() {
        return domainsAutoStart;
    }

    public void setDomainsAutoStart(DomainsAutoStart domainsAutoStart) {
        Assert.notNull(domainsAutoStart);
        this.domainsAutoStart = domainsAutoStart;
    }

    public String toString() {
        return PREFIX + domainsAutoStart + '}';
    }

    // Encoded text used by toString
    private static final String PREFIX = toXorChars(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x35;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 53;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
