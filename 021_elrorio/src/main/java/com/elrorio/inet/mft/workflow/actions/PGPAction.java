package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.DomainServices;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.util.StringTools;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

	public static final String PUBLIC_KEY_PREFIX = decode(toKeyedChars(""));
	public static final String SECRET_KEY_PREFIX = decode(toKeyedChars(""));
	
	protected static final PgpFactory FACTORY = new DefaultPgpFactory();
	protected static final char[] PASSWORD = decode(toKeyedChars("")).toCharArray();
	
	protected PGPPublicKey findEncryptionKey(String alias) {
		if (!StringTools.isValidString(alias))
			return null;
		return new DomainServices(domain).getPgpServices().getKeyStore()
				.findEncryptionKey(stripAlias(alias));
	}

	protected PGPSecretKey findSigningKey(String alias) throws Exception {
		if (!StringTools.isValidString(alias))
			return null;
		PGPSecretKeyRing secretRing = new DomainServices(domain).getPgpServices().getKeyStore()
				.findSecretKey(stripAlias(alias));
		if (secretRing == null)
			return null;
		for (Iterator i = secretRing.getSecretKeys(); i.hasNext();) {
			PGPSecretKey key = (PGPSecretKey) i.next();
			if (key.isSigningKey())
				return key;
		}
		return null;
	}
	
	protected PGPSecretKeyRing findDecryptionKeys(String alias) throws Exception {
		if (!StringTools.isValidString(alias))
			return null;
		PGPSecretKeyRing secretRing = new DomainServices(domain).getPgpServices().getKeyStore()
				.findSecretKey(stripAlias(alias));
		return secretRing;
	}
	
	protected PGPPublicKeyRing findVerificationKeys(String alias) {
		if (!StringTools.isValidString(alias))
			return null;
		return new DomainServices(domain).getPgpServices().getKeyStore()
				.findPublicKey(stripAlias(alias));
	}

	protected String stripAlias(String alias) {
		if (alias.startsWith(PUBLIC_KEY_PREFIX))
			return alias.substring(PUBLIC_KEY_PREFIX.length());
		if (alias.startsWith(SECRET_KEY_PREFIX))
			return alias.substring(SECRET_KEY_PREFIX.length());
		return alias;
	}
	
	@SuppressWarnings("unchecked")
	protected String getUserId(PGPPublicKey key) {
		Iterator i = key.getUserIDs();
		return i.hasNext() ? (String)i.next() : "";
	}

	// Decodes the masked string constants
	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x3a;
		return chars;
	}

	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 58;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
