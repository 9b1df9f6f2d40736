package com.elrorio.inet.lb.subsystems.gui;

import com.elrorio.inet.loadbalancer.InetAddressMask;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AddressMaskDialogs {

    private final Component parent;
    private final Resources resources;

    public AddressMaskDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(messageKeys[5]);
    }

    public void acknowledge(AddressMaskListener2 listener) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(messageKeys[0]),
                resources.getString(messageKeys[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.dismiss();
    }

    public void acknowledgeWithDetail(AddressMaskListener2 listener, String detail) {
        JOptionPane.showMessageDialog(
                parent,
                resources.getString(messageKeys[2], detail),
                resources.getString(messageKeys[1]),
                JOptionPane.ERROR_MESSAGE);
        listener.dismiss();
    }

    public void confirmMask(AddressMaskListener2 listener, InetAddressMask mask) {
        if (JOptionPane.showConfirmDialog(
                parent,
                resources.getString(messageKeys[4], mask.getMask()),
                resources.getString(messageKeys[3]),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.addMask(mask);
        } else {
            listener.clear();
        }
    }

    private static final String[] messageKeys = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String message) {
        char[] chars = message.toCharArray();
        if (chars.length < 2) chars[0] ^= 's';
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] set = chars;
        for (int ref = 0, ref2 = set.length; ref < ref2; ++ref) {
            set[ref] ^= xorKey(ref);
        }
        return new String(set).intern();
    }

    private static int xorKey(int index) {
        switch (index % 5) {
            case 0:
                return 'u';
            case 1:
                return '*';
            case 2:
                return 49;
            case 3:
                return 31;
            default:
                return 's';
        }
    }

}
