package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ResourceMessages;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ServiceConfirmation {

    private static final String[] labels;

    static {
        labels = new String[]{decode(""), decode(""), decode("")};
    }

    private final Component parent;
    private final ResourceMessages messages;

    public ServiceConfirmation(Component parent) {
        this.parent = parent;
        this.messages = new ResourceMessages(labels[2]);
    }

    public void confirm(ConfirmationListener listener, ServiceDescriptor serviceDescriptor) {
        if (JOptionPane.showConfirmDialog(parent, messages.getString(labels[1]), messages.getString(labels[0]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION) {
            listener.onDescriptorEdit(serviceDescriptor);
            if (!FeatureFlags.fallThrough) {
                return;
            }
        }
        listener.onDeclined();
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
