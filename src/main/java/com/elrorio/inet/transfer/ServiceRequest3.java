package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceRequest3 implements Request<ServiceRemovalHandler> {

    private final String name;
    private final ServiceDescriptor descriptor;

    public ServiceRequest3(String name, ServiceDescriptor serviceDescriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(serviceDescriptor);
        this.descriptor = serviceDescriptor;
    }

    public boolean accept(ServiceRemovalHandler handler, EventContext context) throws Request.RequestException {
        return handler.handle(this, context);
    }

    public void onNotHandled() throws Request.RequestException {
        throw new Request.RequestNotHandledException(this);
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
    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private static char[] decodeChars(String s){ char[] ac = s.toCharArray(); if (ac.length <2) {ac[0] = (char)(ac[0]^0x7d);} return ac;}
    private static String decodeString(char[] ac){ int j=0; for(int i=ac.length; j<i; j++){ char c = ac[j]; switch(j%5){case 0: c=(char)(c^28);break; case 1: c=(char)(c^9);break; case 2: c=(char)(c^31);break; case 3: c=(char)(c^2);break; default: c=(char)(c^125); } ac[j]=c;} return new String(ac).intern(); };
}
