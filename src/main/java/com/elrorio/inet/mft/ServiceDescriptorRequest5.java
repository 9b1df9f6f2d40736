package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServiceDescriptorRequest5 implements Request<ValidationRequestHandler> {

    private final String name;
    private final ServiceDescriptor serviceDescriptor;
    private static final String[] strings = {decode(prepare("")),
            decode(prepare(""))};

    public ServiceDescriptorRequest5(String name, ServiceDescriptor serviceDescriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
    }

    public boolean accept(ValidationRequestHandler handler, EventContext context) throws RequestException {
        return handler.handleRequest(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor getServiceDescriptor() {
        return serviceDescriptor;
    }

    @Override
    public String toString() {
        return strings[0]      + name              + '\''
            + strings[1]       + serviceDescriptor
            + '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3e;
        }
        return chars;
    }

    // Strings are stored XOR-masked with a repeating five-value key and unmasked on class load.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
