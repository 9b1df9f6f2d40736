package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.filetransfer.DomainRequestHandler;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainRequest implements Request<DomainRequestHandler> {

    private final Domain domain;

    public DomainRequest(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public boolean accept(DomainRequestHandler handler, EventContext context) throws RequestException {
        handler.handleDomainRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Domain getDomain() {
        return domain;
    }

    public String toString() {
        return PREFIX + domain + '}';
    }

    // Encoded text used by toString
    private static final String PREFIX = toXorChars(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x29;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 41;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
