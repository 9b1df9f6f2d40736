package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.certificate.CertificateTreeItem;
import com.elrorio.inet.mft.management.client.gui.certificate.KeyPairPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.cert.X509Certificate;

class KeyPairExportAction extends ContextAction {

    // key for xorDecode; must be set before the encoded constants below
    private static final int[] XOR_CODES = new int[]{17, 'g', '`', 0x5A, 0x4D};

    private final EventContext parentContext;
    private final KeyPairPanel keyPairHolder;

    private static final String actionName = xorDecode(toXorChars(""));
    private static final String actionDescription = xorDecode(toXorChars(""));
    private static final String dialogTitle = xorDecode(toXorChars(""));

    public KeyPairExportAction(EventContext context, EventContext parentContext, KeyPairPanel panel) {

        super(context, actionName, actionDescription);

        Assert.notNull(parentContext);
        this.parentContext = parentContext;

        Assert.notNull(panel);
        this.keyPairHolder = panel;
    }

    public void actionPerformed(ActionEvent e) {

        CertificateTreeItem item = keyPairHolder.getSelectedEntry();

        if (item == null)
            return;

        FileSelectionPanel selectionPanel = new FileSelectionPanel(context);

        StandardDialog dialog = new StandardDialog(null, new StringResource(context, dialogTitle).toString(),
                selectionPanel, context);

        while (!showDialog(dialog)) {

            KeyPairRecord keyPairRecord = item.getKeyPairRecord();

            String alias = ((X509Certificate) keyPairRecord.getCertificates()[0]).getSubjectX500Principal().getName();

            try {

                new CertificateRequestEvent(parentContext, alias, keyPairRecord.getKeyPair(), selectionPanel.getPath())
                        .dispatch();
                return;

            } catch (Throwable throwable) {
                new ErrorEvent(context, throwable, true).fire();
            }
        }
    }

    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

    private static char[] toXorChars(String src) {
        char[] chars = src.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x4D;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i)
            chars[i] ^= XOR_CODES[i % XOR_CODES.length];
        return new String(chars).intern();
    }

}
