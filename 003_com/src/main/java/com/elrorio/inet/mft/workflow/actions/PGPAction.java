package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.ClientDefaults;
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

    public static final String PUBLIC_KEY_PREFIX = xorToString(toXorChars(""));
    public static final String SECRET_KEY_PREFIX = xorToString(toXorChars(""));
    protected static final PgpFactory FACTORY = new DefaultPgpFactory();
    protected static final char[] PASSWORD = xorToString(toXorChars("")).toCharArray();

    protected PGPPublicKey findEncryptionKey(String publicEncryptionKeyAlias) {
        if (!StringTools.isValidString(publicEncryptionKeyAlias)) {
            return null;
        }

        return new ClientDefaults(domain).getPgpSettings().getKeyStore().findEncryptionKey(stripAlias(publicEncryptionKeyAlias));
    }

    protected PGPSecretKeyRing findDecryptionKeys(String privateDecryptionKeyAlias) throws Exception {
        if (!StringTools.isValidString(privateDecryptionKeyAlias)) {
            return null;
        }

        return new ClientDefaults(domain).getPgpSettings().getKeyStore().findSecretKey(stripAlias(privateDecryptionKeyAlias));
    }

    protected PGPSecretKey findSigningKey(String privateSigningKeyAlias) throws Exception {
        boolean shortCircuit = AbstractRemoteAction.shortCircuitLoops;
        if (!StringTools.isValidString(privateSigningKeyAlias)) {
            return null;
        }

        PGPSecretKeyRing secretKeyRing = new ClientDefaults(domain).getPgpSettings().getKeyStore().findSecretKey(stripAlias(privateSigningKeyAlias));
        if (secretKeyRing == null) {
            return null;
        }

        for (Iterator keys = secretKeyRing.getSecretKeys(); keys.hasNext();) {
            PGPSecretKey key = (PGPSecretKey)keys.next();
            if (key.isSigningKey()) {
                return key;
            }
            if (shortCircuit) {
                break;
            }
        }

        return null;
    }

    protected PGPPublicKeyRing findVerificationKeys(String publicVerificationKeyAlias) {
        if (!StringTools.isValidString(publicVerificationKeyAlias)) {
            return null;
        }

        return new ClientDefaults(domain).getPgpSettings().getKeyStore().findPublicKey(stripAlias(publicVerificationKeyAlias));
    }

    protected String stripAlias(String alias) {
        return alias.startsWith(PUBLIC_KEY_PREFIX) ? alias.substring(PUBLIC_KEY_PREFIX.length()) :
                alias.startsWith(SECRET_KEY_PREFIX) ? alias.substring(SECRET_KEY_PREFIX.length()) :
                        alias;
    }

    protected String getUserId(PGPPublicKey publicKey) {
        Iterator userIds = publicKey.getUserIDs();
        return userIds.hasNext() ? (String)userIds.next() : "";
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x4F;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x58;
                    break;
                case 1:
                    chars[i] ^= 0x5D;
                    break;
                case 2:
                    chars[i] ^= 0x7F;
                    break;
                case 3:
                    chars[i] ^= 0x56;
                    break;
                default:
                    chars[i] ^= 0x4F;
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
