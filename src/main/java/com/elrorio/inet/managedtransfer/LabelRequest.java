package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class LabelRequest implements Request<LabelRequestHandler> {

    private final String name;

    private static final String TEXT = decode(toChars(""));

    public LabelRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(LabelRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT).append(this.name).append('\'').append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 49);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 19 : n == 1 ? 55 : n == 2 ? 11 : n == 3 ? 47 : 49));
        }
        return new String(arg).intern();
    }
}
