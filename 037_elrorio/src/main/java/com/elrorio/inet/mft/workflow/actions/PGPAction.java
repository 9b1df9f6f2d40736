package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.PgpKeystoreRequest;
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
        SECRET_KEY_PREFIX = unmaskString(maskChars(""));
        PUBLIC_KEY_PREFIX = unmaskString(maskChars(""));
        PROVIDER = unmaskString(maskChars(""));
        FACTORY = new DefaultPgpFactory();
        PASSWORD = unmaskString(maskChars("")).toCharArray();
    }

    protected PGPAction(String descriptor) {
        super(descriptor);
    }

    protected PGPPublicKey findEncryptionKey(String privateDecryptionKey) throws Exception {
        if (!StringUtil.isNotBlank(privateDecryptionKey))
            return null;
        PgpKeystoreRequest keystoreRequest = new PgpKeystoreRequest();
        return domain.process(keystoreRequest).getKeystore().findEncryptionKey(stripAlias(privateDecryptionKey));
    }

    protected PGPSecretKeyRing findDecryptionKeys(String privateDecryptionKey) throws Exception {
        if (!StringUtil.isNotBlank(privateDecryptionKey))
            return null;
        PgpKeystoreRequest keystoreRequest = new PgpKeystoreRequest();
        return domain.process(keystoreRequest).getKeystore().findSecretKey(stripAlias(privateDecryptionKey));
    }

    protected PGPSecretKey findSigningKey(String signingKey) throws Exception {
        if (!StringUtil.isNotBlank(signingKey))
            return null;

        PgpKeystoreRequest keystoreRequest = new PgpKeystoreRequest();
        PGPSecretKeyRing keyRing = domain.process(keystoreRequest).getKeystore().findSecretKey(stripAlias(signingKey));
        if (keyRing == null)
            return null;

        Iterator secretKeys = keyRing.getSecretKeys();
        while (secretKeys.hasNext()) {
            PGPSecretKey next = (PGPSecretKey) secretKeys.next();
            if (next.isSigningKey())
                return next;
        }

        return null;
    }

    protected PGPPublicKeyRing findVerificationKeys(String keyFile) throws Exception {
        if (!StringUtil.isNotBlank(keyFile))
            return null;
        PgpKeystoreRequest keystoreRequest = new PgpKeystoreRequest();
        return domain.process(keystoreRequest).getKeystore().findPublicKey(stripAlias(keyFile));
    }

    protected String stripAlias(String privateDecryptionKey) {
        if (privateDecryptionKey.startsWith(PUBLIC_KEY_PREFIX))
            return privateDecryptionKey.substring(PUBLIC_KEY_PREFIX.length());
        else if (privateDecryptionKey.startsWith(SECRET_KEY_PREFIX))
            return privateDecryptionKey.substring(SECRET_KEY_PREFIX.length());
        else
            return privateDecryptionKey;
    }

    protected String getUserId(PGPPublicKey publicKey) {
        Iterator userIDs = publicKey.getUserIDs();
        return userIDs.hasNext() ? ((String) userIDs.next()) : "";
    }

    // Converts a masked literal to chars; a single-char literal has its only char unmasked here.
    private static char[] maskChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x62;
        return chars;
    }

    // Reverses the repeating five-value XOR mask applied to the string constants.
    private static String unmaskString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    public static class PgpPublicKeyField extends FieldType {
    }

    public static class PgpSecretKeyField extends FieldType {

    }


}
