package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.PgpKeystoreEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.PgpFactoryImpl;
import com.elrorio.util.StringTools;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

	//~ Static fields/initializers -------------------------------------------------------------------------------------

	public static final String SECRET_KEY_PREFIX = decodeString(toScrambledChars(""));

	public static final String PUBLIC_KEY_PREFIX = decodeString(toScrambledChars(""));

	protected static final PgpFactory FACTORY = new PgpFactoryImpl();

	protected static final char[] PASSWORD = decodeString(toScrambledChars("")).toCharArray();


	//~ Methods --------------------------------------------------------------------------------------------------------

	protected PGPPublicKey findEncryptionKey(String encryptor) {
		if (!StringTools.isValidString(encryptor)) {
            return null;
        }

		encryptor = stripAlias(encryptor);

		return new PgpKeystoreEvent(domain).getKeystore().getKeyFinder().findEncryptionKey(encryptor);
	}

	protected PGPSecretKeyRing findDecryptionKeys(String decryptor) throws Exception {
		if (!StringTools.isValidString(decryptor)) {
			return null;
		}

		decryptor = stripAlias(decryptor);

		return new PgpKeystoreEvent(domain).getKeystore().getKeyFinder().findSecretKey(decryptor);
	}

	protected PGPSecretKey findSigningKey(String signor) throws Exception {
		for (boolean stop = AbstractRemoteAction.stopFlag; ; ) {
			if (!StringTools.isValidString(signor)) {
				return null;
			}

			signor = stripAlias(signor);
			PGPSecretKeyRing ring = new PgpKeystoreEvent(domain).getKeystore().getKeyFinder().findSecretKey(signor);
			if (ring != null) {
				Iterator i = ring.getSecretKeys();
				while (i.hasNext()) {
					PGPSecretKey key = (PGPSecretKey) i.next();
					if (key.isSigningKey()) {
						return key;
					}

					if (stop) {
						return null;
					}
				} 
			}
			
			return null;
		}
	}

	protected PGPPublicKeyRing findVerificationKeys(String verifier) {
		if (!StringTools.isValidString(verifier)) {
			return null;
		} else {
			verifier = stripAlias(verifier);

			return new PgpKeystoreEvent(domain).getKeystore().getKeyFinder().findPublicKey(verifier);
		}
	}

	protected String stripAlias(String key) {
		if (key.startsWith(PUBLIC_KEY_PREFIX)) {
            return key.substring(PUBLIC_KEY_PREFIX.length());
		} else if (key.startsWith(SECRET_KEY_PREFIX)) {
            return key.substring(SECRET_KEY_PREFIX.length());
		} else {
            return key;
		}
	}

	protected String getUserId(PGPPublicKey key) {
		Iterator uids = key.getUserIDs();
		if (uids.hasNext()) {
			return (String) uids.next();
		} else {
            return "";
		}
	}
	
	private static char[] toScrambledChars(String s) {
    	char[] chars = s.toCharArray();
    	if (chars.length < 2) {
        	chars[0] = (char) (chars[0] ^ 36);
        } 
        return chars;
    } 
	
	// Reverses the XOR scrambling of the class's string constants
	private static String decodeString(char[] bytes) {
        for (int i = 0, len = bytes.length; i < len; i++) {
            bytes[i] = ((char) (bytes[i] ^ ((i % 5 == 0) ? 56 : (i % 5 == 1) ? 21 : (i % 5 == 2) 
            		? 35 : (i % 5 == 3) ? 69 : 36))); 
        }
        return new String(bytes).intern();
    }   
	
}
