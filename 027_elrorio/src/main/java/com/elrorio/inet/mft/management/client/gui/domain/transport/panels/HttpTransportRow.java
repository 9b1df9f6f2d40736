package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.domain.transport.EndpointInfo;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.NetTools;

class HttpTransportRow implements EndpointInfo {

    private final EventContext eventContext;
    private final HttpServiceDescriptor descriptor;

    public HttpTransportRow(EventContext eventContext, HttpServiceDescriptor descriptor) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(descriptor);
        this.descriptor = descriptor;
    }

	public String getLabel() {
		return messages[0];
	}

	public String getAddress() {
        try {
            WebServiceDescriptor webDescriptor = (WebServiceDescriptor)Registry.get(messages[5]);
            WebConfiguration webConfig = webDescriptor.getConfiguration();

            StringBuffer buf = new StringBuffer();

            if(descriptor.getHttpAllowed()) {
                buf.append(messages[1]).
                        append(webConfig.getHttpEnabled() ?
                               webConfig.getHttpAddress() :
                               messages[4]);
            }
            if(descriptor.getHttpsAllowed()) {
                buf.append(buf.length() > 0 ? messages[2] : "");
                buf.append(messages[3]).
                        append(webConfig.getHttpsEnabled() ?
                               webConfig.getHttpsAddress() :
                               messages[4]);
            }

            return buf.toString();
        }
        catch(Throwable t) {
            return " ";
        }
    }

    public String getPort() {
        try {
            WebServiceDescriptor webDescriptor = (WebServiceDescriptor)Registry.get(messages[5]);
            WebConfiguration webConfig = webDescriptor.getConfiguration();

            StringBuffer buf = new StringBuffer();

            if(descriptor.getHttpAllowed()) {
                buf.append(messages[1]).
                        append(webConfig.getHttpEnabled() ?
                               Integer.toString(webConfig.getHttpPort()) :
                               messages[4]);
            }
            if(descriptor.getHttpsAllowed()) {
                buf.append(buf.length() > 0 ? messages[2] : "");
                buf.append(messages[3]).
                        append(webConfig.getHttpsEnabled() ?
                               Integer.toString(webConfig.getHttpsPort()) :
                               messages[4]);
            }

            return buf.toString();
        }
        catch(Throwable t) {
            return " ";
        }
    }

    public String getDetails() {
        return "";
    }

    public ServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public boolean matchesKeyAlias(String keyAlias) {
        return false;
    }

    public boolean matchesBinding(String host, int port) {
        try {
            WebServiceDescriptor webDescriptor = (WebServiceDescriptor)Registry.get(messages[5]);
            WebConfiguration webConfig = webDescriptor.getConfiguration();
            return NetTools.sameBinding(
                    host, port,
                    webConfig.getHttpAddress(),
                    webConfig.getHttpPort()) ||
                NetTools.sameBinding(
                    host, port,
                    webConfig.getHttpsAddress(),
                    webConfig.getHttpsPort());
        }
        catch(Throwable t) {
            return false;
        }
    }


    private static final String[] messages = {
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")), 
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars("")),
    	xorDecode(toXorChars(""))
    };
	

	// Single-character strings get an extra XOR before the cyclic decode.
	private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();		
		if(chars.length < 2) {
			chars[0] ^= 0x0000004F;
		}
		
		return chars;
	}
	

	// Decodes in place with a repeating five-value XOR key.
	private static String xorDecode(char[] enc) {
		for(int i = 0, l = enc.length; i < l; i++) {
			char xorKey;
			switch(i%5) {
			case 0:
				xorKey = 0x0000_0041;
				break;
			case 1:
				xorKey = 0x0000002F;
				break;
			case 2:
				xorKey = 0x0000007A;
				break;
			case 3:
				xorKey = 0x00000013;
				break;
			default:
				xorKey = 0x004F;
				break;
			}
			enc[i] ^= xorKey;
		}
		
		return new String(enc).intern();
	}

}
