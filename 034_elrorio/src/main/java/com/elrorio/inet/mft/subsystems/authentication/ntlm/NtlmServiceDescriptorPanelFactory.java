package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.ServiceDescriptorEvent;
import com.elrorio.inet.mft.management.client.gui.ServiceEventHandler;
import com.elrorio.inet.mft.management.client.gui.NamedEvent;
import com.elrorio.inet.mft.management.client.gui.ClassEventHandler;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Disposable;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Service descriptor panel factory.
 */
public class NtlmServiceDescriptorPanelFactory implements Disposable, ServiceEventHandler, ClassEventHandler {

    private final EventContext context;
    private static final String encodedStrings[] = {
        xorDecode(toCharArrayXor("")),
        xorDecode(toCharArrayXor(""))};

    /**
     * Creates factory.
     *
     * @param context {@link EventContext}
     */
    public NtlmServiceDescriptorPanelFactory(EventContext context) {
        Assert.notNull(context);
        this.context = context;
        Logger.getLogger(encodedStrings[0]).log(Level.INFO, encodedStrings[1]);
        bindEvents();
    }

    /**
     * Unbinds all events.
     */
    public void dispose() {
        unbindEvents();
    }

    /** {@inheritDoc} */
    public void handle(ServiceDescriptorEvent evt) {
        ServiceDescriptor descriptor = evt.getDescriptor();
        if(descriptor instanceof NtlmServiceDescriptor)
            evt.setResult(new NtlmServiceDescriptorPanel(context, evt.getName(), (NtlmServiceDescriptor)descriptor));
    }

    /** {@inheritDoc} */
    public void handle(NamedEvent evt) {
        Class type = evt.getType();
        if(AuthenticationServiceDescriptor.class.equals(type))
            evt.addHandler(new NtlmServiceDescriptorPanel(context, evt.getName()));
    }

    private void bindEvents() {
        context.bind(ServiceDescriptorEvent.class, this);
        context.bind(NamedEvent.class, this);
    }

    private void unbindEvents() {
        context.unbind(ServiceDescriptorEvent.class, this);
        context.unbind(NamedEvent.class, this);
    }

    private static char[] toCharArrayXor(String str) {
        char aChar[];
        aChar = str.toCharArray();
        if (aChar.length < 2)
            aChar[0] ^= 0x46;
        return aChar;
    }

    private static String xorDecode(char aChar[]) {
        for (int x = 0; x < aChar.length; x++)
            aChar[x] ^= (char)(x % 5 == 0 ? 'B' : x % 5 != 1 ? x % 5 != 2 ? x % 5 != 3 ? 'F' : '\020' : '6' : 'U');

        return (new String(aChar)).intern();
    }
}
