package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServiceDescriptorRequest2 implements Request<ServiceDescriptorRequestHandler2> {

    private ServiceDescriptor serviceDescriptor;
	
	
	public ServiceDescriptorRequest2(ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceDescriptor);
		this.serviceDescriptor = serviceDescriptor;
	}


    public boolean accept(ServiceDescriptorRequestHandler2 handler, EventContext context) throws RequestException {
        return handler.handleServiceDescriptorRequest(this, context);
    }
	
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}


	public ServiceDescriptor getServiceDescriptor() {
		return serviceDescriptor;
	}


    public String toString() {
        return decodedText + serviceDescriptor + '}';
    }

    private static final String decodedText = xorDecode(toXorChars(""));
    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= 'G';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "*>7BG".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
