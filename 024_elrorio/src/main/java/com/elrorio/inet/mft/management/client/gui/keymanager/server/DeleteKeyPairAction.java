package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.filetransfer.WebServiceDescriptor;
import com.elrorio.inet.mft.management.client.gui.common.KeyReferenceFinder;
import com.elrorio.inet.mft.management.common.WebConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;

import java.awt.event.ActionEvent;

final class DeleteKeyPairAction extends ContextAction {

    private static final String actionName = decodeString(toXorChars(""));
    private static final String actionDescription = decodeString(toXorChars(""));
    private static final String confirmTitle = decodeString(toXorChars(""));
    private static final String confirmMessage = decodeString(toXorChars(""));
    private static final String notificationTitle = decodeString(toXorChars(""));
    private static final String keyInUseMessage = decodeString(toXorChars(""));
    private static final String httpsWarningMessage = decodeString(toXorChars(""));
    private static final String webServiceRegistryKey = decodeString(toXorChars(""));

    private final KeyPairManagerPanel keyPairTree;

    public DeleteKeyPairAction(EventContext context, KeyPairManagerPanel keyPairTree) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyPairTree);

        this.keyPairTree = keyPairTree;
    }

    public void actionPerformed(ActionEvent e) {
        KeyPairDetailsTab keyPairDetailsTab = keyPairTree.getSelectedRecord();
        if (keyPairDetailsTab == null) {
            return;
        }
        String alias = keyPairDetailsTab.getAlias();

        String id = new KeyReferenceFinder(context, alias).find().getReference();
        if (id != null) {
            notifyKeyInUse(alias, id);
        } else {
            try {
                WebServiceDescriptor webService = (WebServiceDescriptor) Registry.get(webServiceRegistryKey);
                WebConfiguration webConfiguration = webService.getConfiguration();
                if (webConfiguration.getHttpsEnabled() && alias.equals(webConfiguration.getKeyAlias())) {
                    showHttpsAliasWarning(alias);
                } else {
                    if (confirmDelete(alias)) {
                        keyPairTree.removeRecord(keyPairDetailsTab);
                    }
                }
            } catch (Throwable th) {
                new ErrorEvent(context, th, true).fire();
            }
        }
    }

    private boolean confirmDelete(String alias) {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        return confirmation.show(alias);
    }

    private void notifyKeyInUse(String alias, String id) {
        Notification notification = new Notification(context, notificationTitle, keyInUseMessage, 0);
        notification.show(new Object[] {alias, id});
    }

    private void showHttpsAliasWarning(String alias) {
        Notification notification = new Notification(context, notificationTitle, httpsWarningMessage, 0);
        notification.show(alias);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        final char[] src = str.toCharArray();
        if (src.length < 2) src[0] ^= 52;
        return src;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decodeString(char[] src) {
        int len;
        for (int i = 0, src_length = src.length; i < (len = src_length); i++) {
            src[i] ^= i % 5 == 0 ? 15 :
                        i % 5 == 1 ? 24 :
                        i % 5 == 2 ? 97 :
                        i % 5 == 3 ? 31 : 52;
        }
        return new String(src).intern();
    }
}
