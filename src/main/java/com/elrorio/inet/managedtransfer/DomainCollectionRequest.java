package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Collection;

public class DomainCollectionRequest implements Request<DomainCollectionRequestHandler> {

    private Collection<Domain> domains;

    public boolean accept(DomainCollectionRequestHandler handler, EventContext context) {
        handler.handleDomainCollectionRequest(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Collection<Domain> getDomains() {
        return domains;
    }

    public void setDomains(Collection<Domain> domains) {
        Assert.notNull(domains);
        this.domains = domains;
    }

    public String toString() {
        return PREFIX + domains + '}';
    }

    // Encoded text used by toString
    private static final String PREFIX = toXorChars(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x12;
        }
        return cs;
    }

    // XORs each character with a five-value repeating key
    private static String toXorChars(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 18;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
