package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.KeyPairTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.security.KeyPair;
import java.security.cert.Certificate;

final class GenerateKeyPairAction extends ContextAction {

	private static final String actionName = xorDecode(xorChars(""));
    private static final String aliasExistsTitle = xorDecode(xorChars(""));
    private static final String errorTitle = xorDecode(xorChars(""));
    private static final String actionDescription = xorDecode(xorChars(""));
    private static final String errorMessage = xorDecode(xorChars(""));
    private static final String aliasExistsMessage = xorDecode(xorChars(""));
    private final KeyPairPanel model;

    public GenerateKeyPairAction(EventContext context, KeyPairPanel model) {
        super(context,actionName,actionDescription);
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        KeyPairGenerationDialog wizard = new KeyPairGenerationDialog(this.context);
        do {
            if (showDialog(wizard)) return;
            
            if (model.containsAlias(wizard.getKeyAlias())) {
                showAliasExists(wizard.getKeyAlias());
                if (KeyPairPanel.breakFlag == 0) continue;
            }
        
            try {
                KeyPairTask keyPairTask = new KeyPairTask(this.context,wizard.getKeyPassword(),wizard.getKeyType(),wizard.createStep()).run();
                KeyPair keyPair = keyPairTask.getKeyPair();
                Certificate certificate = keyPairTask.getCertificate();
                model.addEntry(new CertificateTreeItem(this.context,wizard.getKeyAlias(),new KeyPairRecord(keyPair,new Certificate[] { certificate } )));
                return;
                
            } catch (Throwable t) {
            	showError(t);
            }
        
        } while(true);
    }
    
    private boolean showDialog(KeyPairGenerationDialog wizard) {
        wizard.setVisible(true);
        wizard.dispose();
        return wizard.isCanceled();
    }

	private void showAliasExists(String alias) {
        new Notification(this.context,aliasExistsTitle,aliasExistsMessage,0).show(alias);
    }

	private void showError(Throwable t) {
        new Notification(this.context,errorTitle,errorMessage,0).show((t.getMessage()));
    }

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();	
		if (chars.length<2) chars[0] ^= 22;	
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key
	private static String xorDecode(char[] chars) {
		for (int i=0,l=chars.length; i < l; i++)
			chars[i] = (char)(chars[i]^(int)((i % 5==0) ? 98 : ((i % 5==1) ? 63 : ((i % 5==2) ? 35 :  ((i % 5==3) ? 23 : 22)))));
		return new String(chars).intern();
	}

}
