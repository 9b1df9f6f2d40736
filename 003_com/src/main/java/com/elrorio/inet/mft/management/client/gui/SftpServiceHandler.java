package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.SftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.TransportServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;

public class SftpServiceHandler
    implements ServiceLookupHandler, TriggerParameterCipher, ResultEventHandler2 {

    private static final String firstKey = decode(toChars(""));
    private static final String secondKey = decode(toChars(""));
    private final EventContext context;

    public SftpServiceHandler(EventContext context) {
        Assert.notNull(context);

        this.context = context;
        context.bind(ServiceLookupEvent.class, this);
        context.bind(ServiceDescriptorEvent.class, this);
        context.bind(ServiceEvent.class, this);
    }

    @Override
    public void handle(ServiceLookupEvent e) {
        ServiceDescriptor descriptor = e.getDescriptor();

        try {
            if (descriptor instanceof SftpServiceDescriptor) {
                String[] aliases = loadAliases();

                if (aliases.length > 0) {
                    e.setResult(new SftpServiceDescriptorPanel(this.context, aliases,
                            (SftpServiceDescriptor) descriptor));
                }
            }
        } catch (Throwable ex) {
            new ErrorEvent(this.context, ex, true).fire();
        }
    }

    @Override
    public void handleResult(ServiceDescriptorEvent event) {
        ServiceDescriptor descriptor = event.getDescriptor();

        if (descriptor instanceof SftpServiceDescriptor) {
            event.setResult(new SftpServiceEditor((SftpServiceDescriptor) descriptor));
        }
    }

    @Override
    public void handle(ServiceEvent event) {
        Class type = event.getServiceClass();

        try {
            if (TransportServiceDescriptor.class.equals(type)) {
                String[] aliases = loadAliases();

                if (aliases.length > 0) {
                    event.addHandler(new SftpServiceDescriptorPanel(this.context, aliases));
                }
            }
        } catch (Throwable e) {
            new ErrorEvent(this.context, e, true).fire();
        }
    }

    private String[] loadAliases() {
        try {
            return ServiceEventHandler.getInstance(this.context).getKeyPairMap().getAliases();
        } catch (Throwable e) {
            new ErrorEvent(this.context, e, true).fire();
        }
        return new String[0];
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x7A;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int len = chars.length;

        for (int i = 0; i < len; i++) {
            char aChar = chars[i];
            char xor = 0;

            switch (i % 5) {
                case 0:
                    xor = 'S';
                    break;
                case 1:
                    xor = 'h';
                    break;
                case 2:
                    xor = '3';
                    break;
                case 3:
                    xor = 'F';
                    break;
                case 4:
                default:
                    xor = 'z';
            }
            chars[i] = (char) (aChar ^ xor);
        }
        return new String(chars).intern();
    }
}
