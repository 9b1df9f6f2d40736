package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest implements Request<ServiceDescriptorRequestHandler> {

    private final ServiceDescriptor descriptor;

    public ServiceDescriptorRequest(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceDescriptorRequestHandler handler, EventContext context) throws RequestException {
        handler.handleRequest(this, context);
        return false;
    }

    public void onNotHandled() throws RequestException {
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return strings + descriptor + '}';
    }
    private static final String strings = ServiceDescriptorRequest.decryptString(ServiceDescriptorRequest.toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x17;
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decryptString(char[] ca) {
        int i = 0;
        for (int n = ca.length; n > i; i++) {
            ca[i] = (char) (ca[i] ^ (char) (i % 5 == 0 ? 83 : i % 5 == 1 ? 98 : i % 5 == 2 ? 100 : i % 5 == 3 ? 19 : 23));
        }
        return new String(ca).intern();
    }
}
