package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

import java.util.Arrays;

public class ClusterDescriptorsMessage implements ManagementMessage<ClusterDescriptorsMessage.Handler> {

    private ClusterDescriptor[] descriptors;
    private static final String PREFIX = decode(toChars(""));

    public ClusterDescriptorsMessage(ClusterDescriptor[] descriptors) {
        setDescriptors(descriptors);
    }

    public ClusterDescriptorsMessage() {
    }

    public ClusterDescriptor[] getDescriptors() {
        return descriptors;
    }

    public void setDescriptors(ClusterDescriptor[] descriptors) {
        this.descriptors = descriptors;
    }

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return PREFIX +
                (descriptors == null ? null : Arrays.toString(descriptors)) +
                "";
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    // Restores a string kept in encoded form.
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends MessageHandler {

        public void handle(ClusterDescriptorsMessage message, AdministeredMessageConnection connection);

    }

}
