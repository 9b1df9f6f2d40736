package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.certificates.CertificatePanel;
import com.elrorio.inet.mft.management.client.gui.certificates.ExportKeyPairPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.cert.X509Certificate;

class CreateKeyPairAction extends ContextAction {

    private static final String actionName = decode(decodeChars(""));
    private static final String actionDescription = decode(decodeChars(""));
    private static final String dialogTitle = decode(decodeChars(""));

    private final ExportKeyPairPanel keyPairSource;
    private final EventContext events;

    public CreateKeyPairAction(EventContext context, EventContext events, ExportKeyPairPanel keyPairSource) {
        super(context, actionName, actionDescription);
        Assert.notNull(events);
        this.events = events;
        Assert.notNull(keyPairSource);
        this.keyPairSource = keyPairSource;
    }

    public void actionPerformed(ActionEvent e) {
        final CertificatePanel certificatePanel = keyPairSource.getSelectedEntry();
        if (certificatePanel == null) {
            return;
        }

        FileChooserPanel fileChooser = new FileChooserPanel(context);
        StandardDialog dialog = new StandardDialog(
                null,
                new StringResource(context, dialogTitle).toString(), fileChooser, context);

        while (!waitForDialog(dialog)) {
            KeyPairRecord record = certificatePanel.getKeyPairRecord();
            String subjectName = ((X509Certificate) record.getCertificates()[0]).getSubjectX500Principal().getName();
            try {
                KeyPairEvent event = new KeyPairEvent(this.events, subjectName, record.getKeyPair(), fileChooser.getPath());
                event.checkFailure();
                break;
            } catch (Throwable throwable) {
                new ErrorEvent(CreateKeyPairAction.this.context, throwable, true).fire();
            }
        }
    }

    private boolean waitForDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 22;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, n = chars.length; i<n; i++) {
            switch (i % 5) {
                case 0:
                    char acc = chars[i];
                    acc = (char) (acc ^ (char) 120);
                    chars[i] = acc;
                    break;
                case 1:
                    char acc1 = chars[i];
                    acc1 = (char) (acc1 ^ (char) 79);
                    chars[i] = acc1;
                    break;
                case 2:
                    char acc3 = chars[i];
                    acc3 = (char) (acc3 ^ (char) 34);
                    chars[i] = acc3;
                    break;
                case 3:
                    char acc5 = chars[i];
                    acc5 = (char) (acc5 ^ (char) 23);
                    chars[i] = acc5;
                    break;
                default:
                    char acc7 = chars[i];
                    acc7 = (char) (acc7 ^ (char) 22);
                    chars[i] = acc7;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
