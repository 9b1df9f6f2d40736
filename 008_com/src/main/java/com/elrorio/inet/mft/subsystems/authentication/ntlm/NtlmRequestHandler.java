package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.requests.PanelRequestListener;
import com.elrorio.inet.mft.management.client.gui.requests.RequestBindable;
import com.elrorio.inet.mft.management.client.gui.requests.ServicePanelRequest;
import com.elrorio.inet.mft.management.client.gui.requests.TransportPanelRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmRequestHandler implements PanelRequestListener, RequestBindable {

    //~ Static fields/initializers ---------------------------------------------

    static {
        $initializeStrings();
    }

    private static String[] strings;

    private static char[] toChars(final String original) {
        final char[] chars = original.toCharArray();
        if (chars.length >= 2) {
            return chars;
        }

        chars[0] ^= 0x44;

        return chars;
    }

    private static String decrypt(final char[] passChars) {
        for (int i = 0, length = passChars.length; i < length; i++) {
            passChars[i] ^= i % 5 == 0 ? 0x5D :
                            i % 5 == 1 ? 0x17 :
                            i % 5 == 2 ? 0x23 :
                            i % 5 == 3 ? 0xD :
                            0x44;
        }
        final String decrypted = new String(passChars).intern();
        return decrypted;
    }

    private static void $initializeStrings() {

        strings = new String[]{
                decrypt(toChars("")),
                decrypt(toChars(""))
        };
    }

    //~ Instance fields --------------------------------------------------------

    private final EventContext eventContext;

    //~ Constructors -----------------------------------------------------------

    public NtlmRequestHandler(final EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);

        register();
    }

    //~ Methods ----------------------------------------------------------------

    //-- RequestBindable Implementation ---------------------------------------

    public void dispose() {
        unregister();
    }

    //-- PanelRequestListener Implementation ----------------------------------

    public void handleServiceCreate(final ServicePanelRequest request) {
        final ServiceDescriptor serviceDescriptor = request.getDescriptor();
        if (serviceDescriptor instanceof NtlmServiceDescriptor) {
            request.setPanel(new NtlmServiceDescriptorPanel(eventContext,
                                                            request.getOwner(), (NtlmServiceDescriptor) serviceDescriptor));
        }
    }

    public void handleDescriptorLookup(final TransportPanelRequest request) {
        final Class descriptor = request.getDescriptorClass();
        if (AuthenticationServiceDescriptor.class.equals(descriptor)) {
            request.setPanel(new NtlmServiceDescriptorPanel(eventContext,
                                                            request.getOwner()));
        }
    }

    //~ Others -----------------------------------------------------------------

    private void register() {
        eventContext.bind(ServicePanelRequest.class, this);
        eventContext.bind(TransportPanelRequest.class, this);
    }

    private void unregister() {
        eventContext.unbind(ServicePanelRequest.class, this);
        eventContext.unbind(TransportPanelRequest.class, this);
    }
}
