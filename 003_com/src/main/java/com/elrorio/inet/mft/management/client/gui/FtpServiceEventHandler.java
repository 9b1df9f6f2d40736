package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.FtpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class FtpServiceEventHandler implements ServiceLookupHandler, ResultHandler, ServiceTypeHandler {

    private static final String labelKey;
    private static final String titleKey;

    static {
        labelKey = xorDecode(toXorChars(""));
        titleKey = xorDecode(toXorChars(""));
    }

    private final EventContext context;

    public FtpServiceEventHandler(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        context.bind(ServiceLookupEvent.class, this);
        context.bind(ServiceDescriptorEvent.class, this);
        context.bind(ServiceEvent.class, this);
    }

    public void handle(ServiceLookupEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if ( descriptor instanceof FtpServiceDescriptor ) {
            event.setResult(new FtpServicePanel(context, loadAliases(), (FtpServiceDescriptor) descriptor));
        }
    }

    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if ( descriptor instanceof FtpServiceDescriptor ) {
            event.setResult(new FtpServiceInfo((FtpServiceDescriptor) descriptor));
        }
    }

    public void handle(ServiceEvent event) {
        Class descriptorType = event.getServiceClass();
        if ( TransportServiceDescriptor.class.equals(descriptorType) ) {
            event.addHandler(new FtpServicePanel(context, loadAliases()));
        }
    }

    private String[] loadAliases() {
        try {
            return KeystoreManager.getInstance(context).getKeyPairMap().getAliases();
        } catch (Throwable error) {
            new ErrorEvent(context, error, true).fire();
            return new String[0];
        }
    }

    private static char[] toXorChars(String input) {
        char[] data = input.toCharArray();
        if ( data.length < 2 ) {
            data[0] ^= 104;
        }
        return data;
    }

    private static String xorDecode(char[] data) {
        int length = data.length;
        for (int index = 0; length > index; index++) {
            char current = data[index];
            int mask;
            switch ( index % 5 ) {
                case 0:
                    mask = 110;
                    break;
                case 1:
                    mask = 82;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 104;
            }
            data[index] = (char) (current ^ mask);
        }
        return new String(data).intern();
    }
}
