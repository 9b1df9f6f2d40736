package com.elrorio.inet.mft.management.client.gui.certificates;

import com.elrorio.inet.mft.management.client.gui.NameValueEvent;
import com.elrorio.inet.mft.management.client.gui.common.ServerConfiguration;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class DeleteKeyPairAction extends ContextAction {

    private final ExportKeyPairPanel keyStoreController;

    private static final String notifyMessage = decode(decodeChars(""));
    private static final String confirmTitle = decode(decodeChars(""));
    private static final String confirmMessage = decode(decodeChars(""));
    private static final String httpsWarningMessage = decode(decodeChars(""));
    private static final String notifyTitle = decode(decodeChars(""));
    private static final String actionName = decode(decodeChars(""));
    private static final String actionDescription = decode(decodeChars(""));

    // Decodes an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, z = chars.length; i < z; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 0x5A;
                    break;
                case 1:
                    mask = 0x7A;
                    break;
                case 2:
                    mask = 0x58;
                    break;
                case 3:
                    mask = 0x12;
                    break;
                default:
                    mask = 0x6F;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public DeleteKeyPairAction(EventContext context, ExportKeyPairPanel keyStoreController) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyStoreController);
        this.keyStoreController = keyStoreController;
    }

    public void actionPerformed(ActionEvent e) {
        CertificatePanel selectedEntry = keyStoreController.getSelectedEntry();
        if (selectedEntry == null) {
            return;
        }
        String alias = selectedEntry.getAlias();

        String message = new NameValueEvent(context, alias).fire().getValue();
        if (message != null) {
            notifyAliasConflict(alias, message);
            return;
        }
        try {
            WebConfiguration config = ServerConfiguration.load(context).getWebConfiguration();
            if (config.getHttpsEnabled() && alias.equals(config.getKeyAlias())) {
                notifyHttpsKeyAlias(alias);
                return;
            }
            if (confirmDeletion(alias)) {
                keyStoreController.removeEntry(selectedEntry);
            }
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private boolean confirmDeletion(String alias) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(alias);
    }

    private void notifyAliasConflict(String alias, String message) {
        new Notification(context, notifyTitle, notifyMessage, 0).show(new Object[] { alias, message });
    }

    private void notifyHttpsKeyAlias(String alias) {
        new Notification(context, notifyTitle, httpsWarningMessage, 0).show(alias);
    }

} // DeleteKeyPairAction
