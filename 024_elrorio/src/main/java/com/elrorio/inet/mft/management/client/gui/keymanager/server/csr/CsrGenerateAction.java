package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyPairDetailsTab;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyPairManagerPanel;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.cert.X509Certificate;

class CsrGenerateAction extends ContextAction {
    private static final String actionName = decodeString(toXorChars(""));
    private static final String actionDescription = decodeString(toXorChars(""));
    private static final String dialogTitle = decodeString(toXorChars(""));
    private final EventContext requestContext;
    private final KeyPairManagerPanel recordSource;

    public CsrGenerateAction(EventContext context, EventContext eventcontext, KeyPairManagerPanel keypairmanagerpanel) {
        super(context, actionName, actionDescription);
        Assert.notNull(eventcontext);
        requestContext = eventcontext;
        Assert.notNull(keypairmanagerpanel);
        recordSource = keypairmanagerpanel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        KeyPairDetailsTab keypairdetailstab = recordSource.getSelectedRecord();
        if (keypairdetailstab == null) {
            return;
        }
        CsrOptionsPanel csroptionspanel = new CsrOptionsPanel(context);
        StandardDialog standarddialog = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitle).toString(), csroptionspanel, context);
        while (!showDialogAndCheckCancel(standarddialog)) {
            KeyPairRecord keypairrecord = keypairdetailstab.getKeyPairRecord();
            X509Certificate x509certificate = (X509Certificate) keypairrecord.getCertificates()[0];
            String string = x509certificate.getSubjectX500Principal().getName();
            try {
                new CsrRequestEvent(requestContext, string, keypairrecord.getKeyPair(), csroptionspanel.getFilePath()).dispatch();
                break;
            } catch (Throwable throwable) {
                new ErrorEvent(context, throwable, true).fire();
            }
        }
    }

    private boolean showDialogAndCheckCancel(StandardDialog standarddialog) {
        standarddialog.setVisible(true);
        standarddialog.dispose();
        return standarddialog.isCanceled();
    }

    // First step of decoding an embedded masked string.
    private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x13;
        }
        return cs;
    }

    // XORs each character with a five-value rotating key and interns the result.
    private static String decodeString(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 19;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
