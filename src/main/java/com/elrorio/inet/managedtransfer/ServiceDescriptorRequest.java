package com.elrorio.inet.managedtransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest implements Request<ServiceDescriptorRequestHandler> {

	private final ServiceDescriptor serviceDescriptor;
	private final String name;
	private final String location;
	private final String destination;

	public ServiceDescriptorRequest(ServiceDescriptor serviceDescriptor, String name, String location, String destination) {
		Assert.notNull(serviceDescriptor);
		this.serviceDescriptor = serviceDescriptor;
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(location);
		this.location = location;
		Assert.notNull(destination);
		this.destination = destination;
	}

	@Override
	public boolean accept(ServiceDescriptorRequestHandler handler, EventContext eventContext) throws RequestException {
		return handler.handleServiceDescriptor(this, eventContext);
	}

	@Override
	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public ServiceDescriptor getServiceDescriptor() {
		return serviceDescriptor;
	}

	public String getName() {
		return name;
	}

	public String getLocation() {
		return location;
	}

	public String getDestination() {
		return destination;
	}

	@Override
	public String toString() {
		return strings[0] +
				serviceDescriptor +
				strings[1] +
				name +
				'\'' +
				strings[3] +
				strings[2] +
				destination +
				'\'' +
				'}';
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x17;
		}
		return chars;
	}

	// XORs each character with a five-value rolling key.
	private static String decrypt(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char[] buffer = chars;
			int index = i;
			buffer[index] = (char) (chars[i] ^ lookup(i % 5));
		}
		return new String(chars).intern();
	}

	private static int lookup(int index) {
		switch (index) {
			case 0: {
				return 1;
			}
			case 1: {
				return 75;
			}
			case 2: {
				return 124;
			}
			case 3: {
				return 58;
			}
			default: {
				return 23;
			}
		}
	}

	private static final String[] strings = {
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars("")),
			decrypt(toChars(""))
	};

}
