package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class IpRulesRequest implements Request<FileRequestHandler2> {

    private final String name;
    private IPAccessRule[] rules;

    private static final String[] TEXT = {decode(toChars("")),
            decode(toChars(""))};

    public IpRulesRequest(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public boolean accept(FileRequestHandler2 handler, EventContext context) throws Request.RequestException {
        handler.handle(this, context);
        return true;
    }

    public void onNotHandled() throws Request.RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT[1]).append(this.name).append('\'').append(TEXT[0]).append(ArrayTools.toString(this.rules)).append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 111);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 59 : n == 1 ? 66 : n == 2 ? 36 : n == 3 ? 19 : 111));
        }
        return new String(arg).intern();
    }
}
