package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.managedtransfer.AftpServiceDescriptor;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.PanelRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.RequestBindable;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AftpTransportHandler implements PanelRequestListener, ServiceEventHandler, RequestBindable {

    private static final String typeName = decodeString(toChars(""));  
    private static final String label = decodeString(toChars(""));  

    private final EventContext eventContext;

    public AftpTransportHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(ServicePanelRequest.class, this);
        this.eventContext.bind(ServiceEvent.class, this);
        this.eventContext.bind(TransportPanelRequest.class, this);
    }

    public void onServiceRequest(ServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof AftpServiceDescriptor) {
            request.setPanel(new AftpServicePanel(eventContext, getServerAliases(), (AftpServiceDescriptor)descriptor));
        }
    }

    public void handle(ServiceEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof AftpServiceDescriptor) {
            event.setDetails(new AftpTransportRow((AftpServiceDescriptor)descriptor));
        }
    }

    public void onTransportRequest(TransportPanelRequest request) {
        Class type = request.getType();
        if (TransportServiceDescriptor.class.equals(type)) {
            request.setPanel(new AftpServicePanel(eventContext, getServerAliases()));
        }
    }

    protected String[] getServerAliases() {
        try {
            return Registry.getKeys().getKeyPairs().getAliases();
        } catch (Exception e) { return new String[0]; }
    }


// Decodes an obfuscated string constant.
private static char[] toChars(String s) {
	char[] r=s.toCharArray();
	if (r.length<2)
	r[0]^=65;
	return r;
	}
private static String decodeString(char[] r) {
	int i;
	int l;
	for (i=0,l=(r=r).length;i<l;i++)
	r[i]=(char)(r[i]^
	(i%5==0?3:i%5==1?65:i%5==2?46:i%5==3?12:65));
	return new String(r).intern();
	}

}
