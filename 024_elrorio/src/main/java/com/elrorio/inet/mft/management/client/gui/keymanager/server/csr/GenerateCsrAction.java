package com.elrorio.inet.mft.management.client.gui.keymanager.server.csr;

import com.elrorio.inet.transfer.Registry;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyManagerPanel;
import com.elrorio.inet.mft.management.client.gui.keymanager.server.KeyPairItem;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

class GenerateCsrAction extends ContextAction {

    private static final String actionNameKey = decodeString(toCharArrayXor(""));
    private static final String actionDescriptionKey = decodeString(toCharArrayXor(""));
    private static final String dialogTitleKey = decodeString(toCharArrayXor(""));
    private final EventContext eventContext;
    private final KeyManagerPanel keyManager;


    public GenerateCsrAction(
            EventContext context,
            EventContext eventContext,
            KeyManagerPanel keyManager) {
        super(context, actionNameKey, actionDescriptionKey);
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(keyManager);
        this.keyManager = keyManager;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        KeyPairItem keyItem = keyManager.getSelectedEntry();
        if (keyItem == null)
            return;

        CsrInputPanel csrInputPanel = new CsrInputPanel(context);
        StandardDialog dlg = new StandardDialog(Registry.getFrame(), new StringResource(context, dialogTitleKey).toString(), csrInputPanel, context);
        // Show the dialog again until the request succeeds or the user cancels
        while (!showDialog(dlg)) {
            KeyPairRecord keyPairRecord = keyItem.getKeyPairRecord();
            X509Certificate cert = (X509Certificate) keyPairRecord.getCertificates()[0];
            X500Principal subject = cert.getSubjectX500Principal();
            String principal = subject.getName();

            try {
                new CsrRequestEvent(eventContext, principal, keyPairRecord.getKeyPair(), csrInputPanel.getValue()).dispatch();
                break;
            } catch (Throwable th) {
                new ErrorEvent(context, th, true).fire();
            }
        }
    }

    private boolean showDialog(StandardDialog dlg) {
        dlg.setVisible(true);
        dlg.dispose();
        return dlg.isCanceled();
    }

    // Prepares an encoded string constant for decodeString
    private static char[] toCharArrayXor(String s){
        char[] chars  = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 111);
        return chars;
    }
    // Decodes a string constant with a repeating five-value XOR key
    private static String decodeString(char[] cs){
        for (int i = 0, len = cs.length; i< len; i++)
            cs[i] = (char) (cs[i] ^ (i % 5 == 0? '.' : (i % 5 == 1? '\u001D' : (i % 5 == 2? 'H' : (i % 5 == 3? '\\' : 111)))));
        return new String(cs).intern();
    }
}
