package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;
import com.elrorio.util.service.Service;

public class ServiceRequest2 implements Request<ServiceRequestHandler> {

	private final String name;
	private final ServiceDescriptor serviceDescriptor;
	private Service service;
	
	
	public ServiceRequest2(String name, ServiceDescriptor serviceDescriptor) {
        Assert.notNull(name);
        this.name = name;
        Assert.notNull(serviceDescriptor);
        this.serviceDescriptor = serviceDescriptor;
	}


	public boolean accept(ServiceRequestHandler handler, EventContext context) throws RequestException {
		return handler.handleServiceRequest(this, context);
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

	
	public Service getService() {
		return service;
	}
	
	
	public void setService(Service service) {
        Assert.notNull(service);
		this.service = service;
    }

    public String toString() {
        return decodedTexts[1] + name + '\'' +
                decodedTexts[0] + serviceDescriptor + decodedTexts[2] + service + '}';
    }

    private static final String[] decodedTexts = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
    private static char[] toXorChars(String in) {
        char[] x = in.toCharArray();
        if (x.length < 2) x[0] ^= 'O';
        return x;
    }
    private static String xorDecode(char[] x) {
        for (int i = 0, n = x.length; i < n; ++i) {
            x[i] ^= (int) "J\u0016Q8O".charAt(i % 5);
        }
        return new String(x).intern();
    }
}
