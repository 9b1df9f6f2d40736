package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ServiceDescriptorRequest implements Request<ServiceDescriptorRequestHandler> {

    private final ServiceDescriptor descriptor;
    private final String            name;
    private final String            address;
    private final String            location;
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};
    
    

    public ServiceDescriptorRequest(ServiceDescriptor descriptor, String name, String address, String location) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;

        Assert.notNull(name);
        this.name = name;

        Assert.notNull(address);
        this.address = address;
        
        Assert.notNull(location);
        this.location=location;
    }

    public boolean accept(ServiceDescriptorRequestHandler handler, EventContext eventContext) throws RequestException {
        return handler.validate(this, eventContext);
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(STRINGS[2]).append(descriptor);
		sb.append(STRINGS[1]).append(name).append('\'');
		sb.append(STRINGS[3]);
		sb.append(STRINGS[0]).append(location).append('\'');
		sb.append('}');
		return sb.toString();
	}

	public String getLocation() 
		{
		return location;
		}

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
	}
