package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.DispatchableEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceEventHandler2;
import com.elrorio.inet.mft.management.client.gui.ServiceEventListener;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmServiceDescriptorPanelFactory implements Disposable, ServiceEventListener, ServiceEventHandler2 {

    private final EventContext context;

    private static final String[] strings = new String[]{
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };

    public NtlmServiceDescriptorPanelFactory(final EventContext context) {
        Assert.notNull(context);
        this.context = context;
        Logger.getLogger(strings[1]).log(Level.INFO, strings[0]);
        bindEvents();
    }

    public void dispose() {
        unbindEvents();
    }

    public void handle(final ServiceEvent event) {
        final ServiceDescriptor sd = event.getServiceDescriptor();
        if (sd instanceof NtlmServiceDescriptor) {
            event.setResult(new NtlmServiceDescriptorPanel(context, event.getName(), (NtlmServiceDescriptor) sd));
        }
    }

    public void handle(final DispatchableEvent event) {
        final Class type = event.getType();
        if (AuthenticationServiceDescriptor.class.equals(type)) {
            event.addHandler(new NtlmServiceDescriptorPanel(context, event.getName()));
        }
    }

    private void bindEvents() {
        context.bind(ServiceEvent.class, this);
        context.bind(DispatchableEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(ServiceEvent.class, this);
        context.unbind(DispatchableEvent.class, this);
    }

    private static char[] toXorChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 119;
        }
        return chars;
    }

    private static String xorToString(final char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++) {
            int ch = 119;
            switch (i % 5) {
                case 0:
                    ch = 105;
                    break;
                case 1:
                    ch = 42;
                    break;
                case 2:
                    ch = 23;
                    break;
                case 3:
                    ch = 55;
                    break;
            }
            chars[i] ^= ch;
        }

        return new String(chars).intern();
    }
}
