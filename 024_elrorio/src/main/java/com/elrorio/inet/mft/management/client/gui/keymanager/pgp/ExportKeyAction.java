package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.inet.filetransfer.Registry;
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

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;

public class ExportKeyAction extends ContextAction {
	private static final char[] password = decodeString(toXorChars("")).toCharArray();
	private final PgpKeysPanel owner;
	private final Logger logger;

	private static final String[] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	public ExportKeyAction(EventContext context, PgpKeysPanel owner) {
		super(context, strings[4], strings[5]);
		Assert.notNull(owner);
		this.owner = owner;
		logger = Logger.getLogger(strings[6]);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		Object key = getSelectedKey();
		if (key == null) {
			return;
		}
		KeyOptionsPanel keyOptionsPanel = new KeyOptionsPanel(context, key instanceof PGPSecretKeyRing);
		StandardDialog dialog = new StandardDialog(Registry.getFrame(), new StringResource(context, strings[2]).toString(), keyOptionsPanel, context);
		boolean confirmed;
		do {
			confirmed = dialog.confirm();
			if (!confirmed) {
				return;
			}
		} while (!saveKey(key, keyOptionsPanel.getFirstFilePath(), keyOptionsPanel.getPassphrase(), keyOptionsPanel.getSecondFilePath()));
	}

	private Object getSelectedKey() {
		Object result = null;
		KeyNode selectedNode = owner.getSelectedKeyNode();
		if (selectedNode instanceof PublicKeyTab) {
			result = ((PublicKeyTab) selectedNode).getKeyRing();
		} else if (selectedNode instanceof SecretKeyTab) {
			result = ((SecretKeyTab) selectedNode).getKeyRing();
		}
		return result;
	}

	private boolean saveKey(Object key, String path, char[] passphrase, String publicKeyPath) {
		if (key instanceof PGPSecretKeyRing) {
			PGPSecretKeyRing secretKeyRing = (PGPSecretKeyRing) key;
			return exportSecretKeyRing(secretKeyRing, path, passphrase) && exportPublicKeyRingWithSubkeys(secretKeyRing, publicKeyPath);
		} else {
			return exportPublicKeyRing((PGPPublicKeyRing) key, publicKeyPath);
		}
	}

	private boolean exportSecretKeyRing(PGPSecretKeyRing keyRing, String path, char[] passphrase) {
		if (!StringTools.isValidString(path)) {
			return true;
		}
		FileOutputStream outputStream = null;
		ArmoredOutputStream armoredOutputStream = null;
		boolean result = true;
		try {
			if (!canWriteFile(path)) {
				return false;
			}
			outputStream = new FileOutputStream(path);
			armoredOutputStream = new ArmoredOutputStream(outputStream);
			PGPSecretKeyRing encryptedKeyRing = PGPSecretKeyRing.copyWithNewPassword(keyRing, password, passphrase, SymmetricKeyAlgorithmTags.BLOWFISH, new SecureRandom(), strings[1]);
			encryptedKeyRing.encode(armoredOutputStream);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[3], e);
			result = false;
		} finally {
			IOTools.close(armoredOutputStream);
			IOTools.close(outputStream);
		}
		return result;
	}

	private boolean exportPublicKeyRing(PGPPublicKeyRing keyRing, String path) {
		if (!StringTools.isValidString(path)) {
			return true;
		}
		FileOutputStream outputStream = null;
		ArmoredOutputStream armoredOutputStream = null;
		boolean result = true;
		try {
			if (!canWriteFile(path)) {
				return false;
			}
			outputStream = new FileOutputStream(path);
			armoredOutputStream = new ArmoredOutputStream(outputStream);
			keyRing.encode(armoredOutputStream);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[0], e);
			result = false;
		} finally {
			IOTools.close(armoredOutputStream);
			IOTools.close(outputStream);
		}
		return result;
	}

	private boolean exportPublicKeyRingWithSubkeys(PGPSecretKeyRing secretKeyRing, String path) {
		if (!StringTools.isValidString(path)) {
			return true;
		}
		FileOutputStream fileOutputStream = null;
		ArmoredOutputStream armoredOutputStream = null;
		boolean result = true;
		try {
			fileOutputStream = new FileOutputStream(path);
			armoredOutputStream = new ArmoredOutputStream(fileOutputStream);
			PGPKeyPair masterKeyPair = new PGPKeyPair(secretKeyRing.getPublicKey(), secretKeyRing.getSecretKey().extractPrivateKey(password, strings[1]));
			PGPKeyRingGenerator keyRingGenerator = new PGPKeyRingGenerator(PGPSignature.DEFAULT_CERTIFICATION, masterKeyPair, masterKeyPair.getPublicKey().getUserIDs().next().toString(), 0, null, true, null, null, new SecureRandom(), strings[1]);
			int index = 0;
			for (Iterator<?> keys = secretKeyRing.getSecretKeys(); keys.hasNext(); ) {
				PGPSecretKey secretKey = (PGPSecretKey) keys.next();
				// the first key is the master key, already used above
				if (index++ == 0) {
					continue;
				}
				PGPKeyPair keyPair = new PGPKeyPair(secretKey.getPublicKey(), secretKey.extractPrivateKey(password, strings[1]));
				keyRingGenerator.addSubKey(keyPair);
			}
			keyRingGenerator.generatePublicKeyRing().encode(armoredOutputStream);
		} catch (Exception e) {
			logger.log(Level.WARNING, strings[0], e);
			result = false;
		} finally {
			IOTools.close(armoredOutputStream);
			IOTools.close(fileOutputStream);
		}
		return result;
	}

	private boolean canWriteFile(String path) {
		boolean result = true;
		File file = new File(path);
		if (file.exists()) {
			result = confirmOverwrite(file.getAbsolutePath());
		}
		return result;
	}

	private boolean confirmOverwrite(String filePath) {
		Confirmation confirmation = new Confirmation(context, strings[8], strings[7]);
		return confirmation.show(filePath);
	}

	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x45);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x48;
					break;
				case 1:
					chars[i] ^= 0x44;
					break;
				case 2:
					chars[i] ^= 0x05;
					break;
				case 3:
					chars[i] ^= 0x21;
					break;
				default:
					chars[i] ^= 0x45;
			}
		}
		return new String(chars).intern();
	}

}
