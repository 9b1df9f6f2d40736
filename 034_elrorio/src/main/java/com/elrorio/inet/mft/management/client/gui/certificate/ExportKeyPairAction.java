package com.elrorio.inet.mft.management.client.gui.certificate;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.keystore.CertificateExporter;
import com.elrorio.util.keystore.CertificateRecord;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PublicKeyExporter;
import com.elrorio.util.keystore.PublicKeyRecord;

import java.awt.event.ActionEvent;
import java.io.File;

public class ExportKeyPairAction extends ContextAction {
    
	private static final String actionName = xorDecode(xorChars(""));
    private static final String actionDescription = xorDecode(xorChars(""));
	private static final String dialogTitle = xorDecode(xorChars(""));
	private static final String notifyTitle = xorDecode(xorChars(""));
	private static final String overwriteTitle = xorDecode(xorChars(""));
    private static final String errorMessage = xorDecode(xorChars(""));
    private static final String overwriteMessage = xorDecode(xorChars(""));
	
    private final KeyPairPanel model;

    public ExportKeyPairAction(EventContext context,KeyPairPanel model) {
        super(context,actionName,actionDescription);
        Assert.notNull(model);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
    	CertificateTreeItem entry = model.getSelectedEntry();
        if (entry == null) return;
        
        KeyExportOptionsPanel panel = new KeyExportOptionsPanel(this.context,true);
        StandardDialog dialog = new StandardDialog(null,new StringResource(this.context,dialogTitle).toString(),panel, this.context);
    	do {
	        if(showDialog(dialog)) return;
	            
	        KeyPairRecord keyPairRecord = entry.getKeyPairRecord();        
	        com.elrorio.util.keystore.CertificateRecord certificateRecord = new CertificateRecord(
	        		  keyPairRecord.getCertificates()[0],keyPairRecord.getCreationDate());
	        
	        com.elrorio.util.keystore.PublicKeyRecord publicKeyRecord = new PublicKeyRecord(
	        		keyPairRecord.getCertificates()[0].getPublicKey(),keyPairRecord.getCreationDate());	        	        	               
	        
	        if (exportCertificate(certificateRecord,panel.getCertificatePath(),panel.createCertificateExporter())
	        	&& exportPublicKey(publicKeyRecord,panel.getPublicKeyPath(),panel.createPublicKeyExporter(entry.getKeyName()
	        			, entry.getKeyPairRecord().getPrivate()))) break;
    	} while(KeyPairPanel.breakFlag == 0);
        
    }
    
    private boolean showDialog(StandardDialog dialog) {
        dialog.setVisible(true);
        dialog.dispose();
        return dialog.isCanceled();
    }

	private boolean exportCertificate(CertificateRecord certificateRecord, String filename, CertificateExporter exporter) {
    	if (exporter==null) return true;
    	
    	try {
    		File file = new File(filename);
    		if (!file.exists() || confirmOverwrite(file.getAbsolutePath())) {
    			exporter.setCertificate(certificateRecord);
    			return true;
    		}
    		
    		return false;
	    	
    	} catch (Exception e) {
    		showError(e);
    		return false;
    	}
	}

	private boolean exportPublicKey(PublicKeyRecord publicKeyRecord,String filename, PublicKeyExporter exporter) {
    	if (exporter==null) return true;
    	
    	try {
    		File file = new File(filename);
    		if (!file.exists() || confirmOverwrite(file.getAbsolutePath())) {
    			exporter.setPublicKey(publicKeyRecord);
    			return true;
    		}
    		
    		return false;

    	} catch (Exception e) {
    		showError(e);
    		return false;
    	}
	}
    
    private boolean confirmOverwrite(String filename)  {
    	return new Confirmation(this.context,overwriteTitle,overwriteMessage).show(filename);
    }
    
    private void showError(Exception e) {
        new Notification(this.context,notifyTitle,errorMessage,0).show
            ((e.getMessage()==null?e.toString():e.getMessage()));
    }

	private static char[] xorChars(String value) {
		char[] chars = value.toCharArray();	
		if (chars.length<2) chars[0] ^= 76;	
		return chars;
	}

	// Decodes an obfuscated string constant with a repeating five-value XOR key
	private static String xorDecode(char[] chars) {
		for (int i=0,l=chars.length; i < l; i++)
			chars[i] = (char)(chars[i]^(int)((i % 5==0) ? 27 : ((i % 5==1) ? 60 : ((i % 5==2) ? 95 :  ((i % 5==3) ? 96 : 76)))));
		return new String(chars).intern();
	}
}
