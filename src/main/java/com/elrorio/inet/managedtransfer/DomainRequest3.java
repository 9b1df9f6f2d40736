package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainRequest3 implements Request<DomainRequestHandler2> {

    private final Domain domain;

    private static final String TEXT = decode(toChars(""));

    public DomainRequest3(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public boolean accept(DomainRequestHandler2 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public Domain getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT).append(this.domain).append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 51);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 78 : n == 1 ? 123 : n == 2 ? 126 : n == 3 ? 126 : 51));
        }
        return new String(arg).intern();
    }
}
