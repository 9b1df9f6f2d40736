package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainsAutoStartRequest2 implements Request<DomainsAutoStartRequestHandler2> {

    private final DomainsAutoStart domainsAutoStart;

    public DomainsAutoStartRequest2(DomainsAutoStart domainsAutoStart) {
        Assert.notNull(domainsAutoStart);
        this.domainsAutoStart = domainsAutoStart;
    }

    public boolean accept(DomainsAutoStartRequestHandler2 handler, EventContext context) {
        handler.process(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public DomainsAutoStart getDomainsAutoStart() {
        return domainsAutoStart;
    }

    @Override
    public String toString() {
        return $label + domainsAutoStart + '}';
    }

    private static final String $label = decode(toChars(""));

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x42;
        }
        return cs;
    }

    // Reverses the XOR masking applied to the label text.
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 66;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
