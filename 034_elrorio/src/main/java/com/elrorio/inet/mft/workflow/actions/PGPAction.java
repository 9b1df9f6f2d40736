package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.common.AccountEvent;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.CallCounters;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.StringTools;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

    public static final String SECRET_KEY_PREFIX = decode(prepare(""));
    public static final String PUBLIC_KEY_PREFIX = decode(prepare(""));
    protected static final PgpFactory FACTORY = new CallCounters();
    protected static final char[] PASSWORD = decode(prepare("")).toCharArray();

    protected PGPPublicKey findEncryptionKey(String alias) {
        if (!StringTools.isValidString(alias)) {
            return null;
        }
        return new AccountEvent(domain).getKeyManager().getKeyRings().findEncryptionKey(stripAlias(alias));
    }

    protected PGPSecretKeyRing findDecryptionKeys(String alias) throws Exception {
        if (!StringTools.isValidString(alias)) {
            return null;
        }

        return new AccountEvent(domain).getKeyManager().getKeyRings().findSecretKey(stripAlias(alias));
    }

    protected PGPSecretKey findSigningKey(String alias) throws Exception {
        if (!StringTools.isValidString(alias)) {
            return null;
        }

        PGPSecretKeyRing keyRing = new AccountEvent(domain).getKeyManager().getKeyRings().findSecretKey(stripAlias(alias));
        if (keyRing == null) {
            return null;
        }
        int i = AbstractRemoteAction.earlyExitFlag;
        for (Iterator keys = keyRing.getSecretKeys(); keys.hasNext();) {
            PGPSecretKey key = (PGPSecretKey) keys.next();
            if (key.isSigningKey()) {
                return key;
            }
            if (i != 0) {
                break;
            }
        }
        return null;
    }

    protected PGPPublicKeyRing findVerificationKeys(String alias) {
        if (!StringTools.isValidString(alias)) {
            return null;
        }
        return new AccountEvent(domain).getKeyManager().getKeyRings().findPublicKey(stripAlias(alias));
    }

    protected String stripAlias(String alias) {
        return (alias.startsWith(PUBLIC_KEY_PREFIX))
                ? alias.substring(PUBLIC_KEY_PREFIX.length())
                : (alias.startsWith(SECRET_KEY_PREFIX) ? alias.substring(SECRET_KEY_PREFIX.length()) : alias);
    }

    protected String getUserId(PGPPublicKey publicKey) {
        Iterator uids = publicKey.getUserIDs();
        if (uids.hasNext()) {
            return ((String) uids.next());
        } else {
            return "";
        }
    }

    // Applies the single-character key to inputs shorter than two characters.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a five-position XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = source;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 126;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(source).intern();
    }
}
