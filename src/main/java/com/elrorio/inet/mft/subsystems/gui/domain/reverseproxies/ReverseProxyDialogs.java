package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.Localizer;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ReverseProxyDialogs {

    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    private final Component parent;
    private final Localizer messages;

    public ReverseProxyDialogs(final Component parent) {
        this.parent = parent;
        this.messages = new Localizer(STRINGS[4]);
    }

    public void confirmRemoval(final ProxyRemovalListener listener,
                               final ResourceDescriptor proxy)
    {
        final int option = JOptionPane.showConfirmDialog(parent,
                                                         messages.format(STRINGS[0], proxy.getName()),
                                                         messages.getString(STRINGS[1]),
                                                         JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            listener.onRemovalConfirmed(proxy);
            if (!CredentialsDialog.validationBypassed) {
                return;
            }
        }
        listener.onRemovalCancelled();
    }

    public void showError(final ProxyRemovalListener listener) {
        JOptionPane.showMessageDialog(parent, messages.getString(STRINGS[3]), messages.getString(STRINGS[2]),
                                      JOptionPane.INFORMATION_MESSAGE);
        listener.onMessageClosed();
    }

    // Reverses the repeating five-value XOR applied to the stored strings.
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
