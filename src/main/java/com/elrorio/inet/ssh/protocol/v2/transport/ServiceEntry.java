package com.elrorio.inet.ssh.protocol.v2.transport;

import com.elrorio.inet.ssh.protocol.v2.messages.ServiceType;
import com.elrorio.util.Preconditions;

public class ServiceEntry {

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static final int[] STRING_KEY = {116, 49, 25, 92, 119};
    private static final String[] strings = {decode(""), decode("")};

	public final String name;
	public final ServiceFactory serviceFactory;

	public ServiceEntry(String name, ServiceFactory serviceFactory) {
		Preconditions.checkNotNull((Object)name);
		this.name = name;
		Preconditions.checkNotNull(serviceFactory);
		this.serviceFactory = serviceFactory;
	}

	public ServiceEntry(ServiceType serviceType, ServiceFactory serviceFactory) {
		this(serviceType.name, serviceFactory);
	}

	@Override
	public String toString() {
        return new StringBuilder(strings[1]).append(name).append('\'').append(strings[0]).append(serviceFactory).append('}').toString();
	}

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] ^= STRING_KEY[index % STRING_KEY.length];
        }
        return new String(chars).intern();
    }
}
