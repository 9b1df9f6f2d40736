package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.PgpOptions;
import com.elrorio.util.StringTools;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

    public static final String PUBLIC_KEY_PREFIX = xorDecode(toXorChars(""));
    public static final String SECRET_KEY_PREFIX = xorDecode(toXorChars(""));

    protected static final PgpFactory FACTORY = new PgpOptions();
    protected static final char[] PASSWORD = xorDecode(toXorChars("")).toCharArray();

    protected PGPPublicKey findEncryptionKey(String alias) throws Exception{
        if (StringTools.isValidString(alias)) {
            return domain.post(new PgpKeystoreRequest()).getKeystore().findEncryptionKey(stripAlias(alias));
        } else {
            return null;
        }
    }

    protected PGPSecretKeyRing findDecryptionKeys(String alias)throws Exception{
        if (StringTools.isValidString(alias)) {
            return domain.post(new PgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(alias));
        } else {
            return null;
        }
    }

    protected PGPSecretKey findSigningKey(String alias) throws Exception{
        if (StringTools.isValidString(alias)) {
            PGPSecretKeyRing secretKeyRing = domain.post(new PgpKeystoreRequest()).getKeystore().findSecretKey(stripAlias(alias));
            if (secretKeyRing == null) {
                return null;
            }
            Iterator it = secretKeyRing.getSecretKeys();
            while (it.hasNext()) {
                PGPSecretKey listedKey = (PGPSecretKey) it.next();
                if (listedKey.isSigningKey()) {
                    return listedKey;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    protected PGPPublicKeyRing findVerificationKeys(String alias) throws Exception{
        if (StringTools.isValidString(alias)) {
            return domain.post(new PgpKeystoreRequest()).getKeystore().findPublicKey(stripAlias(alias));
        } else {
            return null;
        }
    }

    protected String stripAlias(String alias){
        if (alias.startsWith(PUBLIC_KEY_PREFIX)) {
            return alias.substring(PUBLIC_KEY_PREFIX.length());
        }
        if (alias.startsWith(SECRET_KEY_PREFIX)) {
            return alias.substring(SECRET_KEY_PREFIX.length());
        }
        return alias;
    }

    protected String getUserId(PGPPublicKey publicKey){
        Iterator userIdsIt = publicKey.getUserIDs();
        return userIdsIt.hasNext() ? (String) userIdsIt.next() : "";
    }

	private static char[] toXorChars(String in) {
		char[] theChars = in.toCharArray();
		if(theChars.length < 2){
			theChars[0] = (char) (theChars[0] ^ 96);
		}
		return theChars;
	}

	private static String xorDecode(char[] in) {
		for(int i = 0, len=in.length; i < len; i++)
			in[i] = (char) (in[i] ^ (i%5 == 0 ? 11 : i%5 == 1 ? 64 : i%5 == 2 ? 56 : i%5 == 3 ? 32 : 96));
		return new String(in).intern();
	}

}
