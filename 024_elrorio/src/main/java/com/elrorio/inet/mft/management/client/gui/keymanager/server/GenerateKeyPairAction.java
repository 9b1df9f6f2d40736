package com.elrorio.inet.mft.management.client.gui.keymanager.server;

import com.elrorio.inet.mft.management.client.gui.keymanager.KeyPairTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.cert.Certificate;

final class GenerateKeyPairAction extends ContextAction {

    private static final String actionName = decodeString(toXorChars(""));
    private static final String actionDescription = decodeString(toXorChars(""));
    private static final String duplicateAliasTitle = decodeString(toXorChars(""));
    private static final String duplicateAliasMessage = decodeString(toXorChars(""));
    private static final String errorTitle = decodeString(toXorChars(""));
    private static final String errorMessage = decodeString(toXorChars(""));

    private final KeyPairManagerPanel keyPairTree;

    public GenerateKeyPairAction(EventContext context, KeyPairManagerPanel keyPairTree) {
        super(context, actionName, actionDescription);
        Assert.notNull(keyPairTree);

        this.keyPairTree = keyPairTree;
    }

    public void actionPerformed(ActionEvent e) {
        final boolean skipLoops = KeyPairManagerPanel.skipLoops;
        KeyPairWizard wizard = new KeyPairWizard(context);
        while (! runKeyPairDialog(wizard)) {
            String alias = wizard.getAlias();
            if (keyPairTree.containsAlias(alias)) {
                showInfo(wizard.getAlias());
                if (! skipLoops) {
                    continue;
                }
            }
            try {
                KeyPairTask task = new KeyPairTask(context, wizard.getPassword(),
                        wizard.getKeySize(), wizard.createImporter()).startAndWait();
                KeyPair keyPair = task.getKeyPair();

                Certificate certificate = task.getCertificate();

                KeyPairDetailsTab keyPairDetailsTab = new KeyPairDetailsTab(context, wizard.getAlias(), new KeyPairRecord(keyPair, new Certificate[] {certificate}));

                keyPairTree.addRecord(keyPairDetailsTab);

                break;
            } catch (Throwable ex) {
                showError(ex);
            }
        }
    }

    private boolean runKeyPairDialog(KeyPairWizard wizard) {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }

    private void showInfo(String alias) {
        Notification er = new Notification(context, duplicateAliasTitle, duplicateAliasMessage, 0);
        er.show(alias);
    }

    private void showError(Throwable ex) {
        Notification er = new Notification(context, errorTitle, errorMessage, 0);
        er.show(ex.getMessage());
    }

    // First step of decoding an obfuscated string constant.
    private static char[] toXorChars(String str) {
        final char[] src = str.toCharArray();
        if (src.length < 2) src[0] ^= 92;
        return src;
    }

    // Second step of decoding an obfuscated string constant.
    private static String decodeString(char[] src) {
        int len;
        for (int i = 0, src_length = src.length; i < (len = src_length); i++) {
            src[i] ^= i % 5 == 0 ? 64 :
                        i % 5 == 1 ? 8 :
                        i % 5 == 2 ? 94 :
                        i % 5 == 3 ? 120 : 92;
        }
        return new String(src).intern();
    }
}
