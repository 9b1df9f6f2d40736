package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.transport.RowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportListener;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.DescriptorRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.RequestListener;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class FtpTransportBinder
        implements RequestListener, TransportListener, ClassRequestEventHandler {
	
	private static final String ftpTypeTag = xorDecode(toXorChars(""));
	private static final String ftpDescriptorTag = xorDecode(toXorChars(""));

	private final EventContext eventContext;

	public FtpTransportBinder(EventContext eventContext) {
		Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(DescriptorRequest.class, this);
        this.eventContext.bind(RowRequest.class, this);
        this.eventContext.bind(ClassRequestEvent.class, this);
	}

    public void onDescriptorRequest(DescriptorRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if(descriptor instanceof FtpServiceDescriptor) {
            request.setPanel(new FtpPanel(eventContext, getKeyAliases(), (FtpServiceDescriptor)descriptor));
        }
    }

    public void onRowRequest(RowRequest descriptor) {
        ServiceDescriptor d = descriptor.getDescriptor();
        if(d instanceof FtpServiceDescriptor) {
            descriptor.setRow(new FtpTransportRow((FtpServiceDescriptor)d));
        }
    }

	public void handle(ClassRequestEvent event) {
		Class type = event.getType();
		if(TransportServiceDescriptor.class.equals(type)) {
			event.addItem(new FtpPanel(eventContext, getKeyAliases()));
		}
	}
    
    protected String[] getKeyAliases() {
        try {
            return Registry.getKeys().getKeyPairs().getAliases();
        } catch (Exception e) {
            return new String[0];
        }
    }

	
	// Single-character strings get an extra XOR before the cyclic decode.
	private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();		
		if(chars.length < 2) {
			chars[0] ^= 0x00000002;
		}
		
		return chars;
	}
	
	

	// Decodes in place with a repeating five-value XOR key.
	private static String xorDecode(char[] enc) {
		for(int i = 0, l = enc.length; i < l; i++) {
			char xorKey;
			switch(i%5) {
			case 0:
				xorKey = 0x0000_0065;
				break;
			case 1:
				xorKey = 0x00000050;
				break;
			case 2:
				xorKey = 0x0000002B;
				break;
			case 3:
				xorKey = 0x0000006D;
				break;
			default:
				xorKey = 0x0002;
				break;
			}
			enc[i] ^= xorKey;
		}
		
		return new String(enc).intern();
	}
	

}
