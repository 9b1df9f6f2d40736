package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.managedtransfer.PgpKeystoreRequest2;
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
	
	public static final String PUBLIC_KEY_PREFIX = decodeXor(toXorChars(""));
	public static final String SECRET_KEY_PREFIX = decodeXor(toXorChars(""));
    protected static final PgpFactory FACTORY = new PgpFactoryImpl();
    protected static final char[] PASSWORD = decodeXor(toXorChars("")).toCharArray();

	protected PGPAction(String type) {
		super(type);
	}

    protected PGPPublicKey findEncryptionKey(String alias) throws Exception{
		if (!StringTools.isValidString(alias)) {
			return null;
		}

		return domain.post(new PgpKeystoreRequest2()).getKeystore().findEncryptionKey(stripAlias(alias));
	}

    protected PGPSecretKeyRing findDecryptionKeys(String alias) throws Exception {
		if (!StringTools.isValidString(alias)) {
			return null;
		}

		return domain.post(new PgpKeystoreRequest2()).getKeystore().findSecretKey(stripAlias(alias));
	}

    protected PGPSecretKey findSigningKey(String alias) throws Exception{
	    boolean fallThrough = AbstractRemoteAction.fallThroughFlag;
	    if (!StringTools.isValidString(alias)) {
			return null;
		}

		PGPSecretKeyRing keyRing = domain.post(new PgpKeystoreRequest2()).getKeystore().findSecretKey(stripAlias(alias));
		if (keyRing == null) {
			return null;
		}
            
		Iterator keys = keyRing.getSecretKeys();
		while (keys.hasNext()) {
			PGPSecretKey key = (PGPSecretKey) keys.next();
			if(key.isSigningKey()){
				return key;
			}
			
			if (fallThrough) break;
		}
		return null;
	}

	protected PGPPublicKeyRing findVerificationKeys(String alias) throws Exception {
		if (!StringTools.isValidString(alias)) {
			return null;
		}

		return domain.post(new PgpKeystoreRequest2()).getKeystore().findPublicKey(stripAlias(alias));
	}

	protected String stripAlias(String alias){
    	return alias.startsWith(PUBLIC_KEY_PREFIX) ? alias.substring(PUBLIC_KEY_PREFIX.length())
    		: (alias.startsWith(SECRET_KEY_PREFIX) ? alias.substring(SECRET_KEY_PREFIX.length()) : alias);
   	}

	protected String getUserId(PGPPublicKey publicKey) {
        Iterator iter = publicKey.getUserIDs();
        String userId = "";
        if (iter.hasNext()) {
        	userId = (String) iter.next();
        }
        return userId;
    }

	private static char[] toXorChars(String s) {
        char[] x = s.toCharArray();
        if (x.length < 2) {
            x[0] ^= 'e';
        }
        return x;
    }
    
    // Decodes an obfuscated string literal with a repeating five-character XOR key
    private static String decodeXor(char[] x) { 
        int len = x.length;
        for (int i = 0; i < len; i++) {
            x[i] = (char) (x[i] ^ "tCC2e".charAt(i % 5));
        }
        return new String(x).intern();
    }
}
