package com.elrorio.inet.mft.management.client.gui.keyexport;

import com.elrorio.inet.mft.management.client.gui.KeyPairTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.cert.Certificate;

final class CreateKeyPairAction extends ContextAction {

    private static final String nameKey = decrypt(toXorChars(""));

    private static final String descriptionKey = decrypt(toXorChars(""));

    private static final String successTitleKey = decrypt(toXorChars(""));

    private static final String successTitleKey2 = decrypt(toXorChars(""));

    private static final String errorTitleKey = decrypt(toXorChars(""));

    private static final String errorKey = decrypt(toXorChars(""));

    private final KeyPairListPanel selectionSource;

    public CreateKeyPairAction(EventContext context, KeyPairListPanel selectionSource) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(selectionSource);
        this.selectionSource = selectionSource;
    }

    public void actionPerformed(ActionEvent event) {
        KeyPairExportWizard wizard = new KeyPairExportWizard(context);
        boolean success = false;
        while (success == false && runDialog(wizard) == false) {
            if (selectionSource.containsAlias(wizard.getAlias())) {
                notifySuccess(wizard.getAlias());
                continue;
            }

            try {
                KeyPairTask task = new KeyPairTask(context, wizard.getPassword(), wizard.getKeyFormat(), wizard.createResult()).runToCompletion();
                KeyPair keyPair = task.getKeyPair();
                Certificate certificate = task.getCertificate();
                selectionSource.addEntry(new CertificatePanel(context, wizard.getAlias(), new KeyPairRecord(keyPair, new Certificate[]{
                    certificate,
                })));
                success = true;
            } catch (Throwable t) {
                notifyError(t);
            }
        }
    }

    private boolean runDialog(KeyPairExportWizard wizard) {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }

    private void notifySuccess(String alias) {
        new Notification(context, successTitleKey, successTitleKey2, 0).show(alias);
    }

    private void notifyError(Throwable throwable) {
        new Notification(context, errorTitleKey, errorKey, 0).show(throwable.getMessage());
    }

    // reverses the XOR masking applied to the string constants
    private static String decrypt(char[] key) {
        char[] chars = key;
        int n = chars.length;
        for (int i = 0; i < n; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 58;
                    break;
                default:
                    mask = 83;
                    break;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            int n = 0;
            chars[n] = (char)(chars[n] ^ 83);
        }
        return chars;
    }

}
