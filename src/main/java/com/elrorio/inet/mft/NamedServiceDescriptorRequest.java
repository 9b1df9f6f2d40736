package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NamedServiceDescriptorRequest implements Request<NamedServiceDescriptorRequestHandler> {

    private final String name;
    private final ServiceDescriptor descriptor;

    public NamedServiceDescriptorRequest(String name, ServiceDescriptor descriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(NamedServiceDescriptorRequestHandler handler, EventContext context) throws RequestException {
        return handler.handle(this, context);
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
        return strings[1] + name + '\'' + strings[0] + descriptor + '}';
    }

    private static final String[] strings = { decodeString(toCharArray("")), decodeString(toCharArray("")) };

    private static char[] toCharArray(String str) {
        char[] buffer = str.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x39;
        }
        return buffer;
    }

    private static String decodeString(char[] buffer) {
        for (int i = 0, length = buffer.length; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 57;
                    break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
