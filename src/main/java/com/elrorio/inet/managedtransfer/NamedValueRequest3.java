package com.elrorio.inet.managedtransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class NamedValueRequest3 implements Request<FolderRequestHandler3> {

    private final String name;

    private final String value;

    private static final String[] TEXT = {decode(toChars("")),
            decode(toChars(""))};

    public NamedValueRequest3(String name, String value) {
        Assert.notNull(name);
        this.name = name;
        Assert.isValidString(value);
        this.value = value;
    }

    public boolean accept(FolderRequestHandler3 handler, EventContext context) throws RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT[1]).append(this.name).append('\'').append(TEXT[0]).append(this.value).append('\'').append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 1);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 65 : n == 1 ? 110 : n == 2 ? 34 : n == 3 ? 64 : 1));
        }
        return new String(arg).intern();
    }
}
