package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceRequest3 implements Request<ServiceRequestHandler3> {

    private final String name;

    private final ServiceDescriptor descriptor;

    private static final String[] TEXT = {decode(toChars("")),
            decode(toChars(""))};

    public ServiceRequest3(String name, ServiceDescriptor descriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceRequestHandler3 handler, EventContext context) throws RequestException {
        return handler.handle(this , context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(TEXT[1]).append(this.name).append('\'').append(TEXT[0]).append(this.descriptor).append('}').toString();
    }

    private static char[] toChars(String arg) {
        char[] c = arg.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 13);
        }
        return c;
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(char[] arg) {
        for (int i = 0; i < arg.length; i++) {
            int n = i % 5;
            arg[i] = (char) (arg[i] ^ (n == 0 ? 48 : n == 1 ? 69 : n == 2 ? 20 : n == 3 ? 94 : 13));
        }
        return new String(arg).intern();
    }
}
