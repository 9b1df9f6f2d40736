package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TimedRequest implements Request<TimedRequestHandler> {

    private final String name;

    private final long timeout;

    private static final String[] TEXT = {decode(toChars("")),
            decode(toChars(""))};

    public TimedRequest(String name, long timeout) {
        Assert.notNull(name);
        this.name = name;
        this.timeout = timeout;
    }

    public boolean accept(TimedRequestHandler handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public long getTimeout() {
        return timeout;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT[0]).append(this.name).append('\'').append(TEXT[1]).append(this.timeout).append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 65);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 15 : n == 1 ? 45 : n == 2 ? 100 : n == 3 ? 87 : 65));
        }
        return new String(arg).intern();
    }
}
