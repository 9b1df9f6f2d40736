package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.PanelRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.RequestBindable;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class FtpTransportHandler implements PanelRequestListener , ServiceEventHandler, RequestBindable {
    private static final String typeName = decodeString(toChars(""));
    private static final String label = decodeString(toChars(""));

    private final EventContext eventContext;

    public FtpTransportHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(ServicePanelRequest.class, this);
        this.eventContext.bind(ServiceEvent.class, this);
        this.eventContext.bind(TransportPanelRequest.class, this);
    }

    public void onServiceRequest(ServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        if (descriptor instanceof FtpServiceDescriptor) {
            request.setPanel(new FtpServicePanel(eventContext, getServerAliases(), (FtpServiceDescriptor) descriptor));
        }
    }

    public void handle(ServiceEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof FtpServiceDescriptor) {
            event.setDetails(new FtpTransportRow((FtpServiceDescriptor) descriptor));
        }
    }


    public void onTransportRequest(TransportPanelRequest request) {
        Class type = request.getType();
        if (TransportServiceDescriptor.class.equals(type)) {
            request.setPanel(new FtpServicePanel(eventContext, getServerAliases()));
        }
    }


    protected String[] getServerAliases() {
        try {
            return Registry.getKeys().getKeyPairs().getAliases();
        } catch (Exception e) {
            return new String[0];
        }
    }


    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2)
            r[0] ^= 88;
        return r;
    }

    private static String decodeString(char[] r) {
        int i;
        int l;
        for (i = 0, l = (r = r).length; i < l; i++)
            r[i] = (char) (r[i] ^
                    (i % 5 == 0 ? 121 : i % 5 == 1 ? 13 : i % 5 == 2 ? 41 : i % 5 == 3 ? 111 : 88));
        return new String(r).intern();
    }
}
