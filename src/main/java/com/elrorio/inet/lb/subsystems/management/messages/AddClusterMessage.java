package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class AddClusterMessage implements ManagementMessage<AddClusterMessage.Handler> {

    private ClusterDescriptor descriptor;
    private static final String PREFIX = decode(toChars(""));

    public AddClusterMessage(ClusterDescriptor descriptor) {
        setDescriptor(descriptor);
    }

    public AddClusterMessage() {
    }

    public ClusterDescriptor getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(ClusterDescriptor descriptor) {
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
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // Restores a string kept in encoded form.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 88;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends MessageHandler {

        public void handle(AddClusterMessage message, AdministeredMessageConnection connection);

    }

}
