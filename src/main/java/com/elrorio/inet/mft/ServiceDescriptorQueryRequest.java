package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class ServiceDescriptorQueryRequest implements Request<ServiceDescriptorQueryRequestHandler> {

    private ServiceDescriptor serviceDescriptor;
	
	
	public ServiceDescriptorQueryRequest(ServiceDescriptor serviceDescriptor) {
        Assert.notNull(serviceDescriptor);
		this.serviceDescriptor = serviceDescriptor;
	}


	public boolean accept(ServiceDescriptorQueryRequestHandler handler, EventContext context) throws RequestException {
		return handler.handleServiceDescriptorQueryRequest(this, context);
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
        if (x.length < 2) x[0] ^= 'o';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "\u0015\u0013o\to".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
