package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.inet.mft.management.client.gui.Settings;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateChainImporter;
import com.elrorio.util.keystore.KeyPairImporter;
import com.elrorio.util.keystore.KeyPairRecord;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.cert.Certificate;

final class ImportKeyPairAction extends ContextAction {
    private static final String actionName = xorDecode(xorChars(""));
    private static final String actionDescription = xorDecode(xorChars(""));
    private static final String dialogTitle = xorDecode(xorChars(""));
    private static final String aliasExistsTitle = xorDecode(xorChars(""));
    private static final String aliasExistsMessage = xorDecode(xorChars(""));   
    private static final String errorTitle = xorDecode(xorChars(""));
    private static final String errorMessage = xorDecode(xorChars(""));
    private static final String noKeyPairMessage = xorDecode(xorChars(""));
    private static final String noChainMessage = xorDecode(xorChars(""));   
    private static final String keyMismatchMessage = xorDecode(xorChars(""));
    
    private final KeyPairPanel model;

    public ImportKeyPairAction(EventContext context, KeyPairPanel model) {
        super(context,actionName,actionDescription);
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {

        KeyStoreImportPanel content = new KeyStoreImportPanel(this.context);
        StandardDialog dialog = new StandardDialog(null,new StringResource(this.context,dialogTitle).toString(),content, this.context);
        do {
            if (showDialog(dialog)) break;
            
            String alias = content.getAlias();
            if (model.containsAlias(alias)) {
                showAliasExists(alias);
                if (KeyPairPanel.breakFlag == 0) continue;
            }
            
            try {
                KeyPairRecord keyPairRecord = importKeyPair(content.getKeyPairImporters());
                Certificate[] certificateChain = importCertificateChain(content.getCertificateImporters(),keyPairRecord);
                keyPairRecord.setCertificates(certificateChain);
                model.addEntry(new CertificateTreeItem(this.context,alias, keyPairRecord));
                return;
                
            } catch (Throwable t) {
            	showError(t);
            }
        
        } while (true);
    }
    
    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }
    
    private KeyPairRecord importKeyPair(KeyPairImporter[] importers) throws IOException {
        for (int i=0;i<importers.length;i++) {
            try { return importers[i].getKeyPair();
            } catch (Exception t) {
                // continuer
            }
            if (KeyPairPanel.breakFlag!=0) break;
        }
        
        throw new IOException(new StringResource(this.context,noKeyPairMessage).toString());
    }
    
    private Certificate[] importCertificateChain(CertificateChainImporter[] importers, KeyPairRecord keyPairRecord) throws IOException {
        Certificate[] certificateChain = null;
        
        for (int i=0;i<importers.length && certificateChain==null;i++) {
            try { certificateChain = importers[i].getCertificateChain();
            } catch (IOException e) {
                // continue
            }
            if (KeyPairPanel.breakFlag!=0) break;
        }
        
        if (certificateChain==null && confirmGenerateCertificate())
            certificateChain = generateCertificate(keyPairRecord);
        
        if (certificateChain==null)
            throw new IOException(new StringResource(this.context,noChainMessage).toString());

        if (!keyPairRecord.getPublic().equals(certificateChain[0].getPublicKey()))
            throw new IOException(new StringResource(this.context, keyMismatchMessage).toString());
                    
        return certificateChain; 
    }

	private void showAliasExists(String alias) {
        new Notification(this.context,aliasExistsTitle,aliasExistsMessage,0).show(alias);
    }

	private void showError(Throwable t) {
        new Notification(this.context,errorTitle,errorMessage,0).show
            ((t.getMessage()==null?t.toString():t.getMessage()));
    }
    
    private boolean confirmGenerateCertificate() {
        return new Confirmation(this.context,confirmGenerateTitle,confirmGenerateMessage).show();
    }
    
    private Certificate[] generateCertificate(KeyPairRecord keyPairRecord) {
        Settings settings = new Settings(this.context);
        StandardDialog dialog = new StandardDialog(null,new StringResource(this.context,generateDialogTitle).toString(),settings, this.context);
        dialog.setVisible(true);
        dialog.dispose();
        if (dialog.isCanceled()) 
            return null;
        
        CertificateGenerator generator = new SelfSignedCertificateGenerator(settings);
        try {
            return new Certificate[] { generator.generateCertificate(keyPairRecord.getKeyPair()) };
            
        } catch (Exception e) {
            return null;
        }
    }
    
	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();	
		if (chars.length<2) chars[0] ^= 25;	
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key
	private static String xorDecode(char[] chars) {
		for (int i=0,l=chars.length; i < l; i++)
			chars[i] = (char)(chars[i]^(int)((i % 5==0) ? 16 : ((i % 5==1) ? 47 : ((i % 5==2) ? 57 :  ((i % 5==3) ? 96 : 25)))));
		return new String(chars).intern();
	}

	private static final String confirmGenerateMessage = xorDecode(xorChars(""));
	private static final String confirmGenerateTitle = xorDecode(xorChars(""));
	private static final String generateDialogTitle = xorDecode(xorChars(""));

	
}
