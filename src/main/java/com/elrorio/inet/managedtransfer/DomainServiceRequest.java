package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainServiceRequest implements Request<MailRequestHandler> {

    private final Domain domain;

    private final ServiceDescriptor descriptor;

    private static final String[] TEXT = {decode(toChars("")),
            decode(toChars(""))};

    public DomainServiceRequest(Domain domain, ServiceDescriptor descriptor) {
        Assert.notNull(domain);
        this.domain = domain;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(MailRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public Domain getDomain() {
        return domain;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT[1]).append(this.domain).append(TEXT[0]).append(this.descriptor).append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 66);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 61 : n == 1 ? 1 : n == 2 ? 127 : n == 3 ? 40 : 66));
        }
        return new String(arg).intern();
    }
}
