package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ServiceRemovalConfirmer {

    private final Component parent;
    private final Localizer messages;

    public ServiceRemovalConfirmer(Component parent) {
        this.parent = parent;
        messages = new Localizer(messages2[2]);
    }

    public void confirmRemove(ServiceRemovalCallback callback, ServiceDescriptor descriptor) {
        int result = JOptionPane.showConfirmDialog(parent, messages.getString(messages2[1]), messages.getString(messages2[0]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            callback.onConfirmed(descriptor);
        } else {
            callback.onDeclined();
        }
    }

    private static final String[] messages2;
    static {
        String[] result = new String[3];
        String[] target = result;
        int index = 0;
        char[] chars;
        int length;
        int pos;

        chars = "".toCharArray();
        length = chars.length;
        pos = 0;
        for (; length > pos; pos++) {
            chars[pos] ^= pos % 5 == 0 ? 6 : pos % 5 == 1 ? 18 : pos % 5 == 2 ? 80 : pos % 5 == 3 ? 104 : 49;
        }
        target[index] = new String(chars).intern();
        target = result;index = 1;

        chars = "".toCharArray();
        length = chars.length;
        pos = 0;
        for (; length > pos; pos++) {
            chars[pos] ^= pos % 5 == 0 ? 6 : pos % 5 == 1 ? 18 : pos % 5 == 2 ? 80 : pos % 5 == 3 ? 104 : 49;
        }
        target[index] = new String(chars).intern();
        target = result;index = 2;

        chars = "".toCharArray();
        length = chars.length;
        pos = 0;
        for (; length > pos; pos++) {
            chars[pos] ^= pos % 5 == 0 ? 6 : pos % 5 == 1 ? 18 : pos % 5 == 2 ? 80 : pos % 5 == 3 ? 104 : 49;
        }
        target[index] = new String(chars).intern();
        messages2 = result;
    }
}
