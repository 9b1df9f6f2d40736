package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.Service;

public class ServiceRequest3 implements Request<ServiceEventHandler> {

	private final EventContext context;
	private final ServiceDescriptor serviceDescriptor;
	private Service service;

	public ServiceRequest3(EventContext context, ServiceDescriptor serviceDescriptor) {
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(serviceDescriptor);
		this.serviceDescriptor = serviceDescriptor;
	}

	public boolean accept(ServiceEventHandler serviceEventHandler, EventContext context) throws RequestException {
		return serviceEventHandler.handle(this, context);
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public EventContext getContext() {
		return context;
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

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[2]).append(context);
		sb.append(strings[0]).append(serviceDescriptor);
		sb.append(strings[1]).append(service);
		sb.append('}');
		return sb.toString();
	}

	private static final String[] strings = {
			decrypt(prepare("")),
			decrypt(prepare("")),
			decrypt(prepare(""))
	};

	@SuppressWarnings("all")
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x5f;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for (int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 39 : i % 5 == 1 ? 29 : i % 5 == 2 ? 110 : i % 5 == 3 ? 59 : 95);
		}
		return new String(cs).intern();
	}
}
