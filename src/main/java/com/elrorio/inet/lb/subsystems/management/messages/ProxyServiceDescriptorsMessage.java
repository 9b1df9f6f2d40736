package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

import java.util.Arrays;

public class ProxyServiceDescriptorsMessage implements ManagementMessage<ProxyServiceDescriptorsMessage.Handler> {

    private static final String proxyServiceDescriptorsLabel = decodeChars(stringToChars(""));
    private ProxyServiceDescriptor[] descriptors;

    public ProxyServiceDescriptorsMessage(ProxyServiceDescriptor[] descriptors) {
        setDescriptors(descriptors);
    }

    public ProxyServiceDescriptorsMessage() {}

    public ProxyServiceDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(ProxyServiceDescriptor[] descriptors) {
        this.descriptors = descriptors;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return proxyServiceDescriptorsLabel + (descriptors == null ? null : Arrays.toString(descriptors)) + "";
    }

    public interface Handler extends MessageHandler {

        public void handle(ProxyServiceDescriptorsMessage message, AdministeredMessageConnection connection);

    }


    private static char[] stringToChars(String s){
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 'P';
        }
        return c;
    }

    // XORs each char with a five-value repeating key
    private static String decodeChars(char[] c){
        for (int i = 0, l = c.length; i < l; i++) {
            c[i] ^= (i % 5 == 0) ? 'J' : (i % 5 == 1) ? '+' : (i % 5 == 2) ? '\017' : (i % 5 == 3) ? '\026' : 'P';
        }
        return new String(c).intern();
    }

}
