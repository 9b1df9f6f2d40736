package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.ClientWindow;
import com.elrorio.inet.mft.management.client.DomainHandle;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

final class SettingsAction extends ContextAction {
    private static final String nameKey = decodeString(decodeChars(""));
    private static final String descriptionKey = decodeString(decodeChars(""));
    private static final String notificationKey = decodeString(decodeChars(""));
    private static final String notificationTitleKey = decodeString(decodeChars(""));

    private final ClientWindow handler;

    public SettingsAction(final EventContext eventContext, final ClientWindow h) {
        super(eventContext, nameKey, descriptionKey);
        setAccelerator(KeyEvent.VK_M, InputEvent.CTRL_MASK | InputEvent.ALT_MASK);
        Assert.notNull(h);
        handler = h;
    }

    public void actionPerformed(ActionEvent event) {
        try {
            KeystoreHolder keys = KeystoreHolder.load(context);
            ServerConfigurationCache config = ServerConfigurationCache.getInstance(context);
            KeysDialog dlg = new KeysDialog(context, keys.getCertificates(), keys.getPublicKeys(), keys.getKeyPairs(), keys.getPgpKeystore(), getSelectedNames());

            boolean cancelled = false;
            while (!cancelled) {
                cancelled = showDialog(dlg);
                if (!cancelled) {
                    try {
                        keys.setCertificates(dlg.getCertificates());
                        keys.setPublicKeys(dlg.getPublicKeys());
                        keys.setKeyPairs(dlg.getKeyPairs());
                        keys.setPgpKeystore(dlg.getPgpKeystore());
                        if (!config.isEncryptionEnabled()) {
                            showNotification();
                        }
                        keys.saveAll();
                        cancelled = true;
                    } catch (Throwable ex) {
                        new ErrorEvent(context, ex, true).fire();
                        cancelled = false;
                    }
                }
            }
        } catch (Throwable ex) {
            new ErrorEvent(context, ex, true).fire();
        }
    }

    private String[] getSelectedNames() {
        DomainHandle[] handles = handler.getDomainHandles();
        String[] result = new String[handles.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = handles[i].getName();
        }
        return result;
    }

    private boolean showDialog(KeysDialog dlg) {
        dlg.setVisible(true);
        dlg.dispose();
        return dlg.isCanceled();
    }

    private void showNotification() {
        new Notification(context, notificationTitleKey, notificationKey, JOptionPane.WARNING_MESSAGE).show();
    }

    // XOR-decodes a string constant
    private static char[] decodeChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 47;
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] ^= switch (i % 5) {
                case 0 -> (char) 25;
                case 1 -> (char) 76;
                case 2 -> (char) 2;
                case 3 -> (char) 108;
                default -> (char) 47;
            };
        return new String(chars).intern();
    }
}
