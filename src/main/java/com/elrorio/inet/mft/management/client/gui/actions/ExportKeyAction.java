package com.elrorio.inet.mft.management.client.gui.actions;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class ExportKeyAction extends ContextAction {
	private final static char[] passphrase = decodeString( prepareChars("") ).toCharArray();
	private final KeystorePanel panelHost;
	private final Logger log;

	public ExportKeyAction(EventContext context, KeystorePanel panelHost) {
		super(context, labels[7], labels[6]);
		Assert.notNull(panelHost);
		this.panelHost = panelHost;
		log = Logger.getLogger(labels[8]);
	}

	public void actionPerformed(ActionEvent e) {
		Object keyRing = getSelectedKeyRing();
		if (keyRing == null) {
			return;
		} else {
			KeyInputPanel inputPanel = new KeyInputPanel(context,
					keyRing instanceof PGPSecretKeyRing);
			StandardDialog dialog = new StandardDialog(null,
					new StringResource(context, labels[5]).toString(), inputPanel, context);

			while (dialog.confirm()
					&& !exportKeyRing(keyRing, inputPanel.getKeyFile(),
							inputPanel.getPassword(), inputPanel
									.getSecondaryKeyFile()))
				;
		}
	}

	private Object getSelectedKeyRing() {
		JPanel panel = panelHost.getSelectedPanel();
		if (panel instanceof PublicKeyInfoPanel) {
			return ((PublicKeyInfoPanel) panel).getKeyRing();
		} else if (panel instanceof SecretKeyItem) {
			return ((SecretKeyItem) panel).getKeyRing();
		} else {
			return null;
		}
	}

	private boolean exportKeyRing(Object keyRing, String secretKeyFile,
			char[] password, String publicKeyFile) {
		if (keyRing instanceof PGPSecretKeyRing) {
			PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) keyRing;
			return exportSecretRing(secretKeyRing, secretKeyFile, password)
					&& exportPublicKeysWithSubkeys(secretKeyRing, publicKeyFile);
		} else {
			return exportPublicRing((PGPPublicKeyRing) keyRing, publicKeyFile);
		}
	}

	private boolean exportSecretRing(PGPSecretKeyRing keyRing, String exportFile, char[] password) {
		if (!StringTools.isValidString(exportFile)) {
			return true;
		}
		FileOutputStream fos = null;
		ArmoredOutputStream aos = null;
		try {
			if (!canWriteFile(exportFile)) {
				return false;
			}
			fos = new FileOutputStream(exportFile);
			aos = new ArmoredOutputStream(fos);
			PGPSecretKeyRing
					.copyWithNewPassword(
							keyRing,
							passphrase,
							password,
							4,
							new SecureRandom(),
							labels[0]).encode(aos);
			return true;
		} catch (Exception e) {
		    log.log(Level.WARNING, labels[4], e);
			return false;
		} finally {
			IOTools.close(aos);
			IOTools.close(fos);
		}
	}

	private boolean exportPublicRing(PGPPublicKeyRing keyRing,
		String exportFile) {
		if (!StringTools.isValidString(exportFile)) {
		    return true;
		}
		FileOutputStream fos = null;
		ArmoredOutputStream aos = null;
		try {
		    if (!canWriteFile(exportFile)){
		        return false;
            }
		    fos = new FileOutputStream(exportFile);
		    aos = new ArmoredOutputStream(fos);
		    keyRing.encode(aos);
			return true;
		} catch (Exception e) {
		    log.log(Level.WARNING, labels[1], e);
			return false;
		} finally {
		    IOTools.close(aos);
		    IOTools.close(fos);
		}
	}

	private boolean exportPublicKeysWithSubkeys(PGPSecretKeyRing keyRing, String exportFile) {
        int counter = KeystorePanel.counter;
        if (!StringTools.isValidString(exportFile)){
            return true;
        }
	    FileOutputStream fos = null;
	    ArmoredOutputStream aos = null;
	    try {
	        fos = new FileOutputStream(exportFile);
	        aos = new ArmoredOutputStream(fos);
	        PGPKeyPair masterKp = new PGPKeyPair(keyRing.getPublicKey(),
						keyRing.getSecretKey().extractPrivateKey(passphrase, labels[0]));
	        PGPKeyRingGenerator generator = new PGPKeyRingGenerator(
				16,
				masterKp,
				masterKp.getPublicKey().getUserIDs().next().toString(),
				0,
				null,
				true,
				null,
				null,
				new SecureRandom(),
				labels[0]
	        );
	        int i = 0;
	        Iterator itr = keyRing.getSecretKeys();
	        while (itr.hasNext()) {
	            PGPSecretKey masterKey = (PGPSecretKey) itr.next();
	            if (i++ == 0){
	                // master key is already added
	                continue;
	            }
	            generator.addSubKey(new PGPKeyPair(masterKey.getPublicKey(),
                                                   masterKey.extractPrivateKey(passphrase, labels[0])));

                if ( counter != 0 ){
                    break;
                }

	        }
	        generator.generatePublicKeyRing().encode(aos);
	        return true;
	    } catch (Exception e) {
	        log.log(Level.WARNING, labels[1], e);
	        return false;
	    } finally {
	        IOTools.close(aos);
	        IOTools.close(fos);
	    }
	}

	private boolean canWriteFile(String fileName) {
		File file = new File(fileName);
		return !file.exists() || confirmOverwrite(file.getAbsolutePath());
	}

	private boolean confirmOverwrite(String fileName) {
		return new Confirmation(context, labels[2], labels[3])
				.show(fileName);
	}

	private static char[] prepareChars(String str)
	{
		char ac[] = str.toCharArray();
		if ( ac.length < 2 ){
			ac[0] = (char)(ac[0] ^ 0x6e);
		}

		return ac;
	}

	private static String decodeString(char [] chars)
	{
		char ac[] = chars;
		for(int l = 0, i1 = ac.length; l < i1; l++)
		{
			switch(l % 5)
			{
				case 0:
					ac[l] = (char)(ac[l] ^ 0x12);
					break;

				case 1:
					ac[l] = (char)(ac[l] ^ 0x52);
					break;
				case 2:
					ac[l] = (char)(ac[l] ^ 0x6c);
					break;
				case 3:
					ac[l] = (char)(ac[l] ^ 0x4c);
					break;
				default:
					ac[l] = (char)(ac[l] ^ 0x6e);
					break;
			}
		}

		return (new String(ac)).intern();
	}
	private static final String labels[] = {decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars(""))};
}
