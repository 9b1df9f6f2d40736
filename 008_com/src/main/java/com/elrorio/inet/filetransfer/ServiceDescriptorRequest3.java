package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest3 implements Request<ServiceDescriptorRequestHandler> {

	private ServiceDescriptor serviceDescriptor;

	public ServiceDescriptorRequest3(ServiceDescriptor serviceDescriptor) {
		Assert.notNull(serviceDescriptor);
		this.serviceDescriptor = serviceDescriptor;
	}

	public boolean accept(ServiceDescriptorRequestHandler requestHandler, EventContext context) throws RequestException {
		return requestHandler.handle(this, context);
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public ServiceDescriptor getServiceDescriptor() {
		return serviceDescriptor;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings).append(serviceDescriptor);
		sb.append('}');
		return sb.toString();
	}

	private static final String strings = decrypt(prepare(""));

	@SuppressWarnings("all")
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 64;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for(int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 36 : i % 5 == 1 ? 26 : i % 5 == 2 ? 77 : i % 5 == 3 ? 57 : 64);
		}
		return new String(cs).intern();
	}
}
