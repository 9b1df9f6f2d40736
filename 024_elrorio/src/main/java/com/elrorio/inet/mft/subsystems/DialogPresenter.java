package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DialogPresenter {

    private final Component parent;
    private final Resources resources;
    private static final String[] strings = {decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded("")), decrypt(prepareEncoded(""))};

    public DialogPresenter(final Component parent) {
        this.parent = parent;
        resources = new Resources(DialogPresenter.strings[0]);
    }

    public void reportFailure(final ServiceEventListener serviceEventListener) {
        JOptionPane.showMessageDialog(parent, resources.getString(DialogPresenter.strings[7]), resources.getString(DialogPresenter.strings[3]), 0);
        serviceEventListener.onServiceStarted(this);
    }

    public void reportFailureDetail(final ServiceEventListener serviceEventListener, final String s) {
        JOptionPane.showMessageDialog(parent, resources.getString(DialogPresenter.strings[4], s), resources.getString(DialogPresenter.strings[3]), 0);
        serviceEventListener.onServiceStopped(this);
    }

    public void reportCompletion(final ServiceEventListener serviceEventListener) {
        JOptionPane.showMessageDialog(parent, resources.getString(DialogPresenter.strings[5]), resources.getString(DialogPresenter.strings[3]), 0);
        serviceEventListener.onServiceDisposed(this);
    }

    public void confirmWithInput(final ServiceEventListener serviceEventListener, final String input) {
        final int confirm = JOptionPane.showConfirmDialog(parent, resources.getString(DialogPresenter.strings[2], input), resources.getString(DialogPresenter.strings[1]), 0, 3);
        if (confirm == 0) {
            serviceEventListener.onServiceError(this, input);
            if (TradingPartnerPanel.count == 0) {
                return;
            }
        }
        serviceEventListener.onServiceCreated(this);
    }

    public void reportWarningDetail(final ServiceEventListener serviceEventListener, final String s) {
        JOptionPane.showMessageDialog(parent, resources.getString(DialogPresenter.strings[6], s), resources.getString(DialogPresenter.strings[3]), 0);
        serviceEventListener.onServiceConfigured(this);
    }

    public void reportWarning(final ServiceEventListener serviceEventListener) {
        JOptionPane.showMessageDialog(parent, resources.getString(DialogPresenter.strings[9]), resources.getString(DialogPresenter.strings[8]), 1);
        serviceEventListener.onServiceReloaded(this);
    }

    private static char[] prepareEncoded(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= '\u0066';
        }
        return charArray;
    }

    // XOR-decodes an entry of the string table with a five-byte key.
    private static String decrypt(final char[] array) {
        final int length = array.length;
        char[] array2 = array;
        int n = 0;
        while (n < length) {
            final char c = array2[n];
            int n2;
            switch (n % 5) {
                case 0: {
                    n2 = 41;
                    break;
                }
                case 1: {
                    n2 = 84;
                    break;
                }
                case 2: {
                    n2 = 71;
                    break;
                }
                case 3: {
                    n2 = 17;
                    break;
                }
                default: {
                    n2 = 102;
                    break;
                }
            }
            array2[n] = (char)(c ^ n2);
            ++n;
        }
        return new String(array2).intern();
    }
}
