package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.client.ClientEntry;
import com.elrorio.inet.mft.management.client.ClientFacade;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

final class SelectionAction extends ContextAction {

    private static final String errorTitleKey = decode(toChars(""));

    private static final String name;

    private static final String description = decode(toChars(""));

    private static final String errorMessageKey;

    private final ClientFacade clientRegistry;

    static {
        name = decode(toChars(""));
        errorMessageKey = decode(toChars(""));
    }


    public SelectionAction(EventContext context, ClientFacade clientRegistry) {
        super(context, name, description);
        setAccelerator(KeyEvent.VK_M, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK);
        Assert.notNull(clientRegistry);

        this.clientRegistry = clientRegistry;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            KeystoreSettings keystoreSettings = KeystoreSettings
                    .load(context);
            ServerConfiguration services = ServerConfiguration.load(context);
            SettingsDialog dialog = new SettingsDialog(
                    context,
                    keystoreSettings.getCertificates(),
                    keystoreSettings.getPublicKeys(),
                    keystoreSettings.getKeyPairs(),
                    keystoreSettings.getPgpKeystore(),
                    getClientNames()
            );

            while (!showAndCheckCancel(dialog)) {
                try {
                    keystoreSettings.setKeyPairs(dialog.getKeyPairs());
                    keystoreSettings
                            .setCertificates(dialog.getCertificates());
                    keystoreSettings
                            .setPublicKeys(dialog.getPublicKeys());
                    keystoreSettings
                            .setPgpKeystore(dialog.getPgpKeystore());

                    if (!services.isClientKeysAllowed())
                        showError();

                    keystoreSettings.save();
                    break;
                } catch (Throwable t) {
                    new ErrorEvent(context, t, true).fire();
                }
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private String[] getClientNames() {
        ClientEntry[] sites = clientRegistry.getClients();
        String[] names = new String[sites.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = sites[i].getName();
        }
        return names;
    }

    private boolean showAndCheckCancel(SettingsDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private void showError() {
        new Notification(context, errorTitleKey, errorMessageKey, JOptionPane.WARNING_MESSAGE)
                .show();
    }


    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    // Reverses the XOR masking of the stored strings.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 29;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
