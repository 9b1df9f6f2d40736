package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServiceDescriptorRequest implements Request<ServiceDescriptorRequestHandler> {

    private final ServiceDescriptor descriptor;
    private final String label;
    private final String address;
    private final String detail;

    public ServiceDescriptorRequest(ServiceDescriptor descriptor, String label, String address, String detail) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
        Assert.notNull(label);
        this.label = label;
        Assert.notNull(address);
        this.address = address;
        Assert.notNull(detail);
        this.detail = detail;
    }

    public boolean accept(ServiceDescriptorRequestHandler descriptorRequestHandler, EventContext eventContext) throws RequestException {
        return descriptorRequestHandler.handle(this, eventContext);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getLabel() {
        return label;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }

    @Override
    public String toString() {
        return strings[3] + descriptor + strings[1] + label + '\'' + strings[0] + strings[2] + detail + '\'' + '}';
    }

    private static final String[] strings = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String target) {
        char[] chrs = target.toCharArray();
        if (chrs.length < 2)
            chrs[0] ^= 91;
        return chrs;
    }

    private static String xorDecode(char[] chrs) {
        for (int i = 0, chrsLength = chrs.length; i < chrsLength; i++)
            chrs[i] ^= (char) (i % 5 == 0 ? 40 : (i % 5 == 1 ? 40 : (i % 5 == 2 ? 61 : (i % 5 == 3 ? 25 : 91))));
        return new String(chrs).intern();
    }
}
