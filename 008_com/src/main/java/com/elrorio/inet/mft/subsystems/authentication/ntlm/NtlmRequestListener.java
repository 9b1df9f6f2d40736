package com.elrorio.inet.mft.subsystems.authentication.ntlm;

import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestEvent;
import com.elrorio.inet.mft.management.client.gui.requests.ClassRequestHandler;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceDescriptorHandler;
import com.elrorio.inet.mft.management.client.gui.requests.ServiceDescriptorRequest;
import com.elrorio.inet.mft.management.descriptors.AuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NtlmRequestListener implements ServiceDescriptorHandler, ClassRequestHandler {

    private final EventContext eventContext;

    public NtlmRequestListener(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);
        bindEvents();
    }

    public void dispose() {
        unbindEvents();
    }

    public void handleDescriptorRequest(ServiceDescriptorRequest event) {
        ServiceDescriptor descriptor = event.getDescriptor();
        if (descriptor instanceof NtlmServiceDescriptor) {
            event.setResult(new NtlmServicePanel(eventContext, event.getName(), (NtlmServiceDescriptor) descriptor));
        }
    }

    public void handleServiceClassRequest(ClassRequestEvent event) {
        Class type = event.getType();
        if (AuthenticationServiceDescriptor.class.equals(type)) {
            event.addItem(new NtlmServicePanel(eventContext, event.getName()));
        }
    }

    private void bindEvents() {
        eventContext.bind(ServiceDescriptorRequest.class, this);
        eventContext.bind(ClassRequestEvent.class, this);
    }

    private void unbindEvents() {
        eventContext.unbind(ServiceDescriptorRequest.class, this);
        eventContext.unbind(ClassRequestEvent.class, this);
    }

    private static final String[] strings;

    static {
        String[] ss = new String[2];
        ss[1] = decodeToString(toChars(""));
        ss[0] = decodeToString(toChars(""));
        strings = ss;
    }

    private static char[] toChars(String toEncrypt) {
        char[] chars = toEncrypt.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x5a);
        }
        return chars;
    }

    // Reverses the XOR key applied to the string literals
    private static String decodeToString(char[] cyphered) {
        char[] chars = cyphered;
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'z' : i % 5 == 1 ? '!' : i % 5 == 2 ? '\u0006' : i % 5 == 3 ? 'j' : 'Z'));
        }
        return new String(chars).intern();
    }
}
