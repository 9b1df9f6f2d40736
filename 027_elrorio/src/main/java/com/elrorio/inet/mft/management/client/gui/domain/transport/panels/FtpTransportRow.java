package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.management.client.gui.domain.transport.EndpointInfo;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.net.NetTools;

class FtpTransportRow implements EndpointInfo {

    private final FtpServiceDescriptor descriptor;

    public FtpTransportRow(FtpServiceDescriptor descriptor) {
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

	public String getLabel() {
		return messages[1] + descriptor.getType();
	}

    public String getAddress() {
        return descriptor.getHost();
    }

    public String getPort() {
        return Integer.toString(descriptor.getPort());
    }

    public String getDetails() {
        return "";
    }


    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }
    

    public boolean matchesKeyAlias(String keyAlias) {
        return !descriptor.getType().equals(messages[0]) && 
                keyAlias.equals(descriptor.getKeyAlias());

    }

    public boolean matchesBinding(String host, int port) {
        return NetTools.sameBinding(
            host, port,
            descriptor.getHost(), descriptor.getPort());
    }


    
    private static final String[] messages = {
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars(""))
    };
	

	// Single-character strings get an extra XOR before the cyclic decode.
	private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();		
		if(chars.length < 2) {
			chars[0] ^= 0x0000005F;
		}
		
		return chars;
	}
	

	// Decodes in place with a repeating five-value XOR key.
	private static String xorDecode(char[] enc) {
		for(int i = 0, l = enc.length; i < l; i++) {
			char xorKey;
			switch(i%5) {
			case 0:
				xorKey = 0x0000_0054;
				break;
			case 1:
				xorKey = 0x0000000C;
				break;
			case 2:
				xorKey = 0x00000051;
				break;
			case 3:
				xorKey = 0x00000077;
				break;
			default:
				xorKey = 0x005F;
				break;
			}
			enc[i] ^= xorKey;
		}
		
		return new String(enc).intern();
	}

}
