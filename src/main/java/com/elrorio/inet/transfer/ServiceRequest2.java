package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServiceRequest2 implements Request<BooleanRequestHandler> {

    private final ServiceDescriptor service;
    private final String serviceName;
    private final String ownerName;
    private final String ownerPath;

    public ServiceRequest2(ServiceDescriptor service, String serviceName, String ownerName, String ownerPath) {
        Assert.notNull(service);
        this.service = service;
        Assert.notNull(serviceName);
        this.serviceName = serviceName;
        Assert.notNull(ownerName);
        this.ownerName = ownerName;
        Assert.notNull(ownerPath);
        this.ownerPath = ownerPath;
    }

    public boolean accept(BooleanRequestHandler handler, EventContext eventContext) throws Request.RequestException {
        return handler.handle(this, eventContext);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getService() {
        return service;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerPath() {
        return ownerPath;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[2]).append(service);
        sb.append(labels[1]).append(serviceName).append('\'');
        sb.append(labels[3]).append(labels[0]).append(ownerPath).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private static final String[] labels = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    // XOR-decodes a string constant with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 37;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
