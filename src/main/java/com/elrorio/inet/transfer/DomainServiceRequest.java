package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DomainServiceRequest implements Request<DomainServiceEventHandler>{

	private final Domain domain;
	private final ServiceDescriptor serviceDescriptor;
    private static final String[] labels = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

	public DomainServiceRequest(Domain domain, ServiceDescriptor serviceDescriptor) {
		Assert.notNull(domain);
		this.domain = domain;
		Assert.notNull(serviceDescriptor);
		this.serviceDescriptor = serviceDescriptor;
	}

	public boolean accept(DomainServiceEventHandler handler, EventContext context) throws RequestException {
		return handler.handleEvent(this, context);
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public Domain getDomain() {
		return domain;
	}

	public ServiceDescriptor getServiceDescriptor() {
		return serviceDescriptor;
	}

    @Override
    public String toString() {
        return labels[1] + domain +
                labels[0] + serviceDescriptor +
                '}';
    }

  // Decodes the obfuscated label strings.
  private static char[] decodeChars(String encoded) {		char[] encodedChars = encoded.toCharArray();		if (encodedChars.length < 2)		{		encodedChars[0] ^= 0x1e;				}return encodedChars;}
	private static String decodeString(char[] encodedChars) {		int[] keys = {109, 102, 61, 28, 30};		for (int i = 0, max = encodedChars.length; i < max; i++)		{		encodedChars[i] = (char)(encodedChars[i] ^ keys[i % 5]);		}		return new String(encodedChars).intern();		}

}
