package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class ServiceEventRouter implements ResultHandler, ServiceEvent3Handler, ServiceTypeListener {

    private static final String reservedKey = decrypt(xorChars(""));
    private static final String unusedKey = decrypt(xorChars(""));

    private final EventContext context;

    public ServiceEventRouter(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        this.context.bind(ServiceDescriptorEvent.class, this);
        this.context.bind(ServiceEvent3.class, this);
        this.context.bind(ExtensionRegistryEvent.class, this);
    }

    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        try {
            if (descriptor instanceof SftpServiceDescriptor) {
                String[] aliases = loadAliases();
                if (aliases.length > 0) {
                    event.setResult(new SftpServicePanel2(context, aliases, (SftpServiceDescriptor) descriptor));
                }
            }
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    public void handle(ServiceEvent3 event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof SftpServiceDescriptor) {
            event.setResult(new SftpServicePanel((SftpServiceDescriptor) descriptor));
        }
    }

    public void handleRegistryEvent(ExtensionRegistryEvent event) {
        Class eventClass = event.getEventClass();
        try {
            if (TransportServiceDescriptor.class.equals(eventClass)) {
                String[] aliases = loadAliases();
                if (aliases.length > 0) {
                    event.addHandler(new SftpServicePanel2(context, aliases));
                }
            }
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
        }
    }

    private String[] loadAliases() {
        try {
            return KeystoreSettings.load(context).getKeyPairs().getAliases();
        } catch (Throwable e) {
            new ErrorEvent(context, e, true).fire();
            return new String[0];
        }
    }

    private static char[] xorChars(String s) {
        char[] original = s.toCharArray();
        if (original.length < 2) original[0] ^= 94;
        return original;
    }

    // XOR-decodes a string constant
    private static String decrypt(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++)
            chars[i] ^= (i % 5 == 0 ? '}' :
                    i % 5 == 1 ? 'V' :
                            i % 5 == 2 ? 6 :
                                    i % 5 == 3 ? '{' : '^');
        return new String(chars).intern();
    }
}
