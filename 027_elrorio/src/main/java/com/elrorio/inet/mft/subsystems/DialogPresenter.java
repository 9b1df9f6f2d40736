package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DialogPresenter {

    private final Component parent;
    private final Resources resources;

    public DialogPresenter(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[8]);
    }

    public void acknowledge(DialogResultListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[9]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);

        listener.onAcknowledged(this);

    }

    public void acknowledgeWithValue(DialogResultListener listener, String value) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4], value), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);

        listener.onValueAcknowledged(this);
    }

    public void reportFailure(DialogResultListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);

        listener.onFailed(this);
    }

    public void confirmDelete(DialogResultListener listener, String value) {
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(strings[6], value), resources.getString(strings[7]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (result == JOptionPane.YES_OPTION) {
            listener.onConfirmed(this, value);
            if (!TradingPartnerPanel.enabledFlag) return;
        }
        listener.onDeclined(this);
    }

    public void reportWithValue(DialogResultListener listener, String value) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5], value), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);

        listener.onCompleted(this);
    }

    public void warnAndAbort(DialogResultListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[3]), JOptionPane.INFORMATION_MESSAGE);

        listener.onAborted(this);
    }

    private static final String[] strings = {xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")), xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))};

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 2;
        return c;
    }

    private static String xorToString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] ^= '1';
                    break;
                case 1:
                    c[i] ^= 'K';
                    break;
                case 2:
                    c[i] ^= '$';
                    break;
                case 3:
                    c[i] ^= 17;
                    break;
                default:
                    c[i] ^= 2;
            }
        }
        return new String(c).intern();
    }
}
