package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.transport.RowRequest;
import com.elrorio.inet.mft.management.client.gui.domain.transport.TransportListener;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.DescriptorRequest;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.RequestListener;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class SftpTransportBinder
        implements RequestListener, TransportListener, ClassRequestEventHandler {
	
	private static final String sftpTypeTag = xorDecode(toXorChars(""));
	private static final String sftpDescriptorTag = xorDecode(toXorChars(""));

	private final EventContext eventContext;

	public SftpTransportBinder(EventContext eventContext) {
		Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(DescriptorRequest.class, this);
        this.eventContext.bind(RowRequest.class, this);
        this.eventContext.bind(ClassRequestEvent.class, this);
	}

    public void onDescriptorRequest(DescriptorRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        try {
            if(descriptor instanceof SftpServiceDescriptor) {
                String[] aliases = getKeyAliases();
                if(aliases.length > 0) {
                    request.setPanel(new SftpPanel(eventContext, aliases, (SftpServiceDescriptor)descriptor));
                }
            }
        }
        catch(Throwable t) {
            new ErrorEvent(eventContext, t, true).fire();
        }
    }

    public void onRowRequest(RowRequest descriptor) {
        ServiceDescriptor d = descriptor.getDescriptor();
        if(d instanceof SftpServiceDescriptor) {
            descriptor.setRow(new SftpTransportRow((SftpServiceDescriptor)d));
        }
    }

	public void handle(ClassRequestEvent event) {
		Class type = event.getType();
		try {
            if(TransportServiceDescriptor.class.equals(type)) {
                String[] aliases = getKeyAliases();
                if(aliases.length > 0) {
                    event.addItem(new SftpPanel(eventContext, aliases));
                }
            }
        }
        catch(Throwable t) {
            new ErrorEvent(this.eventContext, t, true).fire();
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
			chars[0] ^= 0x00000043;
		}
		
		return chars;
	}
	

	// Decodes in place with a repeating five-value XOR key.
	private static String xorDecode(char[] enc) {
		for(int i = 0, l = enc.length; i < l; i++) {
			char xorKey;
			switch(i%5) {
			case 0:
				xorKey = 0x0000004A;
				break;
			case 1:
				xorKey = 0x00000042;
				break;
			case 2:
				xorKey = 0x00000004;
				break;
			case 3:
				xorKey = 0x0000004E;
				break;
			default:
				xorKey = 0x0043;
				break;
			}
			enc[i] ^= xorKey;
		}
		
		return new String(enc).intern();
	}
	
	

}
