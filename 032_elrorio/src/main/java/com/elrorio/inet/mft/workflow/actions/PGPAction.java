package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.PgpKeyStoreOperation;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.pgp.DefaultPgpFactory;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.StringUtil;
import com.elrorio.util.reflection.FieldType;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

    public static final String SECRET_KEY_PREFIX;
    public static final String PUBLIC_KEY_PREFIX;
    protected static final String PROVIDER;
    protected static final PgpFactory FACTORY;
    protected static final char[] PASSWORD;

    static {
        SECRET_KEY_PREFIX = decodeToString(decodeToChars(""));
        PUBLIC_KEY_PREFIX = decodeToString(decodeToChars(""));
        PROVIDER = decodeToString(decodeToChars(""));
        FACTORY = new DefaultPgpFactory();
        PASSWORD = decodeToString(decodeToChars("")).toCharArray();
    }

    protected PGPAction(String name) {
        super(name);
    }

    protected PGPPublicKey findEncryptionKey(String keyAlias) throws Exception {
        if (!StringUtil.isNotEmpty(keyAlias)) {
            return null;
        }
        
        return domain.execute(new PgpKeyStoreOperation()).keyStore().findEncryptionKey(stripAlias(keyAlias));
    }

    protected PGPSecretKeyRing findDecryptionKeys(String keyAlias) throws Exception {
        if (!StringUtil.isNotEmpty(keyAlias)) {
            return null;
        }
        
        return domain.execute(new PgpKeyStoreOperation()).keyStore().findSecretKey(stripAlias(keyAlias));
    }

    protected PGPSecretKey findSigningKey(String keyAlias) throws Exception {
        if (!StringUtil.isNotEmpty(keyAlias)) {
            return null;
        }
        
        PGPSecretKeyRing secretKeyRing = domain.execute(new PgpKeyStoreOperation()).keyStore().findSecretKey(stripAlias(keyAlias));
        if (secretKeyRing == null) {
            return null;
        }
        
        Iterator it = secretKeyRing.getSecretKeys();
        while (it.hasNext()) {
            
            PGPSecretKey secretKey = (PGPSecretKey) it.next();
            if (secretKey.isSigningKey()) {
                return secretKey;
            }
            
            if (AbstractRemoteAction.DEFAULT_PRIORITY != 0) {
                return null;
            }
        }
        return null;
    }

    protected PGPPublicKeyRing findVerificationKeys(String keyAlias) throws Exception {
        if (!StringUtil.isNotEmpty(keyAlias)) {
            return null;
        }
        
        return domain.execute(new PgpKeyStoreOperation()).keyStore().findPublicKey(stripAlias(keyAlias));
    }

    protected String stripAlias(String keyAlias) {
        if (keyAlias.startsWith(PUBLIC_KEY_PREFIX)) {
            return keyAlias.substring(PUBLIC_KEY_PREFIX.length());
        }
        
        return keyAlias.startsWith(SECRET_KEY_PREFIX) 
                ? keyAlias.substring(SECRET_KEY_PREFIX.length())
                : keyAlias;
    }

    protected String getUserId(PGPPublicKey publicKey) {
        Iterator it = publicKey.getUserIDs();
        return it.hasNext() ? (String)it.next() : "";
    }

    // First step of decoding an obfuscated string literal: a single character is masked on its own.
    private static char[] decodeToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    // Second step of decoding an obfuscated string literal: XOR with a repeating five-value key.
    private static String decodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class PgpPublicKeyField extends FieldType {}
    public static class PgpSecretKeyField extends FieldType {}

}
