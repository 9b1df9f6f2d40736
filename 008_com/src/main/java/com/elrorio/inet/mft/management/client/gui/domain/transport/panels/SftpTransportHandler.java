package com.elrorio.inet.mft.management.client.gui.domain.transport.panels;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.domain.transport.ServiceEventHandler;
import com.elrorio.inet.mft.management.client.gui.requests.PanelRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.RequestBindable;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class SftpTransportHandler implements PanelRequestListener , ServiceEventHandler, RequestBindable {

    private static final String typeName = decodeString(toChars(""));
    private static final String label = decodeString(toChars(""));

    private final EventContext eventContext;

    public SftpTransportHandler(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.eventContext.bind(ServicePanelRequest.class, this);
        this.eventContext.bind(ServiceEvent.class, this);
        this.eventContext.bind(TransportPanelRequest.class, this);
    }

    public void onServiceRequest(ServicePanelRequest request) {
        ServiceDescriptor descriptor = request.getDescriptor();
        try {
            if (descriptor instanceof SftpServiceDescriptor) {
                String[] aliases = getServerAliases();
                if (aliases.length > 0) {
                    request.setPanel(new SftpServicePanel(eventContext, aliases, (SftpServiceDescriptor) descriptor));
                }
            }
        } catch (Throwable e) {
            new ErrorEvent(eventContext, e, true).fire();
        }
    }

    public void handle(ServiceEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof SftpServiceDescriptor) {
            event.setDetails(new SftpServiceInfo((SftpServiceDescriptor) descriptor));
        }
    }


    public void onTransportRequest(TransportPanelRequest request) {
        Class type = request.getType();
        try {
            if (TransportServiceDescriptor.class.equals(type)) {
                String[] aliases = getServerAliases();
                if (aliases.length > 0) {
                    request.setPanel(new SftpServicePanel(eventContext, aliases));
                }
            }
        } catch (Throwable e) {
            new ErrorEvent(eventContext, e, true).fire();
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
            r[0] ^= 92;
        return r;
    }

    private static String decodeString(char[] r) {
        int i;
        int l;
        for (i = 0, l = (r = r).length; i < l; i++)
            r[i] = (char) (r[i] ^
                    (i % 5 == 0 ? 52 : i % 5 == 1 ? 85 : i % 5 == 2 ? 101 : i % 5 == 3 ? 123 : 92));
        return new String(r).intern();
    }
}
