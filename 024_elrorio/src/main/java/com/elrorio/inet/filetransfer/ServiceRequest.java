package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class ServiceRequest implements Request<ServiceRequestHandler> {

    private final EventContext context;
    private final ServiceDescriptor descriptor;
    private Service service;

    public ServiceRequest(EventContext context, ServiceDescriptor descriptor) {
        Assert.notNull(context);
        this.context = context;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceRequestHandler handler, EventContext context) throws RequestException {
        return handler.handleRequest(this, context);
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
        return strings[1] + context +
                strings[2] + descriptor +
                strings[0] + service +
                '}';
    }



    private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};


    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 93;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] charArray = xorWithKey(chars);
        return new String(charArray).intern();
    }

    private static char[] xorWithKey(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i) {
            char[] charArrayCopy = chars;
            int i2 = i;
            char c = chars[i];
            int i3 = i % 5;
            char c2 = i3 >= 1 ?
                     (i3 <= 2 ?
                      (i3 == 1 ? '\027' : '\034') :
                      (i3 == 3 ? 'M' : ']')) :
                     'S';
            charArrayCopy[i2] = (char) (c ^ c2);
        }
        return chars;
    }
}
