package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.filetransfer.PgpKeystoreRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.StringTools;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

	public static final String PUBLIC_KEY_PREFIX;
	public static final String SECRET_KEY_PREFIX;

	static {

		PUBLIC_KEY_PREFIX = decode(toChars(""));
		SECRET_KEY_PREFIX = decode(toChars(""));
	}

	protected static final PgpFactory FACTORY = new DefaultPgpFactory();
	
	protected static final char[] PASSWORD;
	
	static {
		PASSWORD = decode(toChars("")).toCharArray();
	}
	
	protected PGPAction(String name) {
		super(name);
	}

	protected PGPPublicKey findEncryptionKey(String keyName) throws Exception {
		if (!StringTools.isValidString(keyName)) {
			return null;
		}
		return domain.post(new PgpKeystoreRequest()).getKeystore().findEncryptionKey(stripAlias(keyName));
	}

	protected PGPSecretKeyRing findDecryptionKeys(String privateDecryptionKey) throws Exception {
		if (!StringTools.isValidString(privateDecryptionKey)) {
			return null;
		}
		return domain.post(new PgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(privateDecryptionKey));
	}

	protected PGPSecretKey findSigningKey(String privateSigningKey) throws Exception {
		boolean ee = AbstractRemoteAction.earlyExit;
		
		if (!StringTools.isValidString(privateSigningKey)) {
			return null;
		}
		PGPSecretKeyRing signingKey = domain.post(new PgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(privateSigningKey));
		if (signingKey == null) {
			return null;
		}
		Iterator secretKeys = signingKey.getSecretKeys();
		while (secretKeys.hasNext()) {
			PGPSecretKey key = (PGPSecretKey) secretKeys.next();
			if (key.isSigningKey()) {
				return key;
			}
			else if (ee) break;
		}
		return null;
	}

	protected PGPPublicKeyRing findVerificationKeys(String verificationKey) throws Exception {
		if (!StringTools.isValidString(verificationKey)) {
			return null;
		}
		return domain.post(new PgpKeystoreRequest()).getKeystore().findPublicKey(stripAlias(verificationKey));
	}

	protected String stripAlias(String keyName) {
		return keyName.startsWith(PUBLIC_KEY_PREFIX) ? keyName.substring(PUBLIC_KEY_PREFIX.length()) :
			keyName.startsWith(SECRET_KEY_PREFIX) ? keyName.substring(SECRET_KEY_PREFIX.length()) : keyName;
	}

	protected String getUserId(PGPPublicKey publicKey) {
		Iterator userIDs = publicKey.getUserIDs();
		return userIDs.hasNext() ? (String) userIDs.next() : "";
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		
		if (chars.length < 2) {
			chars[0] ^= 77;
		}
		
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
			chars[i] ^= i % 5 == 0 ? 68 : i % 5 == 1 ? 80 : i % 5 == 2 ? 35 : i % 5 == 3 ? 39 : 77;
		}
		return new String(chars).intern();
	}


}
