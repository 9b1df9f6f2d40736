package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.inet.mft.PgpKeyStoreRequest;
import com.elrorio.inet.mft.workflow.AbstractAction;
import com.elrorio.util.StringUtils;
import com.elrorio.util.reflection.FieldType;

import java.util.Iterator;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class PGPAction extends AbstractAction {

    @Override
    public String getGroup(){
        return lookupStrings[2];
    }

    private static final String[] lookupStrings = decodeStrings();
    protected static final String SECRET_KEY_PREFIX = lookupStrings[4];
    protected static final String PUBLIC_KEY_PREFIX = lookupStrings[7];
    protected static final char[] PASSWORD = lookupStrings[1].toCharArray();
    protected static final String[] FILE_EXTENSIONS = new String[]{lookupStrings[6], lookupStrings[8]};
    protected static final String DEFAULT_FILE_EXTENSION = lookupStrings[5];

    // Restores the string table from two encoded blocks of length-prefixed, XOR-masked chunks
    private static String[] decodeStrings() {
        String[] strings = new String[9];
        int count = decodeBlock("", '\b', 43, strings, 0);
        decodeBlock("", '\b', 62, strings, count);
        return strings;
    }

    private static int decodeBlock(String encoded, int firstLength, int key, String[] strings, int index) {
        int[] mask = {116, 124, 127, 49, 65, 8, 34};
        int position = 0;
        int length = firstLength;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            strings[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    protected PGPAction(String actionName) {
        super(actionName);
    }

    protected PGPPublicKey findEncryptionKey(String keyName) throws Exception {
        if (!StringUtils.isNotEmpty(keyName)) {
            return null;
        }

        return domain
                .getServiceBus()
                .post(new PgpKeyStoreRequest())
                .getKeyStore()
                .findEncryptionKey(stripAlias(keyName));
    }

    protected PGPSecretKeyRing findDecryptionKeys(String keyName) throws Exception {
        if (!StringUtils.isNotEmpty(keyName)) {
            return null;
        }

        return domain
                .getServiceBus()
                .post(new PgpKeyStoreRequest())
                .getKeyStore()
                .findSecretKey(stripAlias(keyName));
    }

    protected PGPSecretKey findSigningKey(String keyName) throws Exception {
        if (!StringUtils.isNotEmpty(keyName)) {
            return null;
        }

        PGPSecretKeyRing secretKeys = domain
                .getServiceBus()
                .post(new PgpKeyStoreRequest())
                .getKeyStore()
                .findSecretKey(stripAlias(keyName));
        if (secretKeys == null) {
            return null;
        }
        Iterator<?> iterator = secretKeys.getSecretKeys();
        while (iterator.hasNext()) {
            PGPSecretKey secretKey = (PGPSecretKey) iterator.next();
            if (secretKey.isSigningKey()) {
                return secretKey;
            }
        }

        return null;
    }

    protected PGPPublicKeyRing findVerificationKeys(String keyName) throws Exception {
        if (!StringUtils.isNotEmpty(keyName)) {
            return null;
        }

        return domain
                .getServiceBus()
                .post(new PgpKeyStoreRequest())
                .getKeyStore()
                .findPublicKey(stripAlias(keyName));
    }

    protected String stripAlias(String keyName) {
        if (keyName.startsWith(lookupStrings[0])) {
            return keyName.substring(PUBLIC_KEY_PREFIX.length());
        } else if (keyName.startsWith(lookupStrings[3])) {
            return keyName.substring(SECRET_KEY_PREFIX.length());
        }

        return keyName;
    }

    protected String getUserId(PGPPublicKey key) {
        Iterator<?> iterator = key.getUserIDs();
        if (iterator.hasNext()) {
            return (String) iterator.next();
        }

        return "";
    }

    public static class PgpPublicKeyField extends FieldType {
    }

    public static class PgpSecretKeyField extends FieldType {
    }
}
