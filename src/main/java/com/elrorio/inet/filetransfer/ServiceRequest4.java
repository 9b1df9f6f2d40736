package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceRequest4 implements Request<ServiceRequestHandler2> {

    private final String name;
    private final ServiceDescriptor service;
    private static final String[] decodedStrings = new String[]{decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

    public ServiceRequest4(String serviceName, ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceName);
        name = serviceName;
        Assert.notNull(serviceDescriptor);
        service = serviceDescriptor;
    }

    @Override
    public boolean accept(ServiceRequestHandler2 servicerequesthandler, EventContext eventcontext) throws RequestException {
        return servicerequesthandler.handleServiceRequest(this, eventcontext);
    }

    @Override
    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public String getName() {
        return name;
    }

    public ServiceDescriptor getService() {
        return service;
    }

    @Override
    public String toString() {
        return decodedStrings[1] + name + '\'' + decodedStrings[0] + service + '}';
    }

    private static char[] toXorChars(String xor) {
        final char[] xorChars = xor.toCharArray();
        if (xorChars.length < 2) {
            xorChars[0] = (char) (xorChars[0] ^ 0x49);
        }
        return xorChars;
    }

    private static String decodeXor(char[] xorChars) {
        int cnt = xorChars.length;
        for (int i = 0; cnt > i; i++) {
            xorChars[i] = (char) (xorChars[i] ^ (getXorByte((i % 5) + 0)));
        }
        return new String(xorChars).intern();
    }

    private static int getXorByte(int i) {
        final int xorBytes[] = {0x53, 0x3e, 0x20, 0x4d, 0x49};
        return xorBytes[i];
    }

}
