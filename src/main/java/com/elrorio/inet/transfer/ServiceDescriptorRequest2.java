package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest2 implements Request<ServiceDescriptorRequestHandler> {

    private ServiceDescriptor descriptor;

    public ServiceDescriptorRequest2(ServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

    public boolean accept(ServiceDescriptorRequestHandler handler, EventContext context) throws Request.RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    @Override
    public String toString() {
        return strings + descriptor + '}';
    }
    private static final String strings = decodeString(decodeChars(""));
    private static char[] decodeChars(String s){ char[] ac = s.toCharArray(); if (ac.length <2) {ac[0] = (char)(ac[0]^0x53);} return ac;}
    private static String decodeString(char[] ac){ int j=0; for(int i=ac.length; j<i; j++){ char c = ac[j]; switch(j%5){case 0: c=(char)(c^66);break; case 1: c=(char)(c^43);break; case 2: c=(char)(c^91);break; case 3: c=(char)(c^40);break; default: c=(char)(c^83); } ac[j]=c;} return new String(ac).intern(); };
}
