package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class ServiceCreationRequest implements Request<ServiceRequestHandler> {

    private static final String[] TEXTS = {
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
            decrypt(toCharBuffer("")),
    };
    private final EventContext context;
    private final ServiceDescriptor descriptor;
    private Service service;

    public ServiceCreationRequest(EventContext context, ServiceDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceRequestHandler type, EventContext context) throws RequestException {
        return type.handle(this, context);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public EventContext getContext() {
        return context;
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public Service getService() {
        return service;
    }

    public void setService(Service service) {
        Assert.notNull(service);
        this.service = service;
    }

    @Override
    public String toString() {
        return TEXTS[1] + context + TEXTS[0] + descriptor + TEXTS[2] + service + '}';
    }

    private static String decrypt(char[] chars) {
        char[] result = chars;
        int A = result.length;
        int B = 0;
        for (A = A; A > B; B++) {
            switch (B % 5) {
                case 0:
                    result[B] ^= 0x7b;
                    break;
                case 1:
                    result[B] ^= 0xb;
                    break;
                case 2:
                    result[B] ^= 0x48;
                    break;
                case 3:
                    result[B] ^= 0x40;
                    break;
                default:
                    result[B] ^= 0x12;
            }
        }
        return new String(result).intern();
    }

    private static char[] toCharBuffer(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

}
