package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.keyexport.CertificatePanel;
import com.elrorio.inet.mft.management.client.gui.keyexport.KeyPairListPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

class CertificateRequestAction extends ContextAction {

    private static final String nameKey = decodeString(toXorChars(""));
    private static final String descriptionKey = decodeString(toXorChars(""));
    private static final String dialogTitleKey = decodeString(toXorChars(""));

    private final EventContext eventContext;
    private final KeyPairListPanel keyPairPanel;

    public CertificateRequestAction(EventContext context, EventContext eventContext,
                                    KeyPairListPanel keyPairPanel) {
        super(context, nameKey, descriptionKey);
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(keyPairPanel);
        this.keyPairPanel = keyPairPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        CertificatePanel panel = keyPairPanel.getSelectedEntry();
        if (panel == null) {
            return;
        }

        FileSelectionPanel selectionPanel = new FileSelectionPanel(context);
        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitleKey).toString(),
            selectionPanel, context);
        while (!showDialog(dialog)) {
            KeyPairRecord record = panel.getKeyPairRecord();
            Certificate[] certificates = record.getCertificates();
            String issuerName =
                ((X509Certificate) certificates[0]).getIssuerX500Principal().getName();
            KeyPair keyPair = record.getKeyPair();
            try {
                new CertificateRequestEvent(eventContext, issuerName, keyPair, selectionPanel.getPath()).dispatch();
                return;
            } catch (Throwable t) {
                new ErrorEvent(context, t, true).fire();
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();

        return dialog.isCanceled();
    }

    private static char[] toXorChars(String s) {
        char[] chars=s.toCharArray();
        if (chars.length < 2)
            chars[0]^=0x49;
        return chars;
    }

    // Reverses the XOR masking applied to string literals.
    private static String decodeString(char[] chars) {
        for (int i = 0,max=chars.length; i<max; ++i)
            chars[i]^= ")+EtI"
            .charAt(i % ")+EtI".length());
        return new String(chars).intern();
    }
}
