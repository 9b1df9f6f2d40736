package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ProxyServiceDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class AddProxyServiceMessage implements ManagementMessage<AddProxyServiceMessage.Handler> {

    private ProxyServiceDescriptor descriptor;
    private static final String PREFIX = decode(toChars(""));

    public AddProxyServiceMessage(ProxyServiceDescriptor descriptor) {
        setDescriptor(descriptor);
    }

    public AddProxyServiceMessage() {
    }

    public ProxyServiceDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ProxyServiceDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return PREFIX +
                descriptor +
                "";
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    // Restores a string kept in encoded form.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 69;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends MessageHandler {

        public void handle(AddProxyServiceMessage message, AdministeredMessageConnection connection);

    }

}
