package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Guard;
import com.elrorio.util.Check;

/**
 * An immutable key record data object. Stores matching public / private key pairs.
 */
public class Record {
    private final String algorithm;
    public static final String NO_ENCRYPTION;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;
    private static String sharedTag;
    private static final String[] strings;

    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData,
        byte[] privateKeyData, String mac) {
        Check.notNull((Object) algorithm);
        Check.notNull((Object) encryptionAlgorithm);
        Check.notNull((Object) comment);
        Check.notNull(publicKeyData);
        Check.notNull(privateKeyData);
        Check.notNull((Object) mac);
        String tag = getSharedTag();
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = publicKeyData.clone();
        this.privateKeyData = privateKeyData.clone();
        this.mac = mac;
        // Without a shared tag, bump the shared counter.
        if (tag == null) {
            int count = Guard.getCount();
            count++;
            Guard.setCount(count);
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Determine if the private key data is encrypted.
     *
     * @return true if an encryption algorithm other than {@link #NO_ENCRYPTION} is used
     */
    public boolean isEncrypted() {
        String tag = getSharedTag();
        boolean encryption = encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
        if (tag != null) {
            encryption = !encryption;
        }

        return encryption;
    }

    /**
     * Returns encryption algorithm identifier.
     *
     * @return encryption algorithm
     */
    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Returns key description comment.
     *
     * @return key comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * Returns a copy of the public key data.
     *
     * @return public key data
     */
    public byte[] getPublicKeyData() {
        return (byte[]) publicKeyData.clone();
    }

    /**
     * Returns a copy of the private key data.
     *
     * @return private key data
     */
    public byte[] getPrivateKeyData() {
        return (byte[]) privateKeyData.clone();
    }

    /**
     * Returns the MAC of the key record.
     *
     * @return MAC
     */
    public String getMac() {
        return mac;
    }

    /**
     * Decrypt private key data using given cipher factory and key factory.
     *
     * @param cipherFactory cipher factory to generate ciphers with
     * @param keyFactory    key factory to generate keys with
     * @return on success record with decrypted private key, or this record if no encryption is used
     * @throws FormatException on failure during decryption
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        String tag = getSharedTag();
        if (tag != null) {
            Check.notNull(cipherFactory);
            Check.notNull(keyFactory);
            if (!isEncrypted()) {
                return this;
            }
        }

        try {
            byte[] decryptedPrivateKeyData =
                cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, strings[1], comment, publicKeyData, decryptedPrivateKeyData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Encrypt private key data using given encryption algorithm, cipher factory, and key factory.
     *
     * @param encryptionAlgorithm encryption algorithm to generate cipher with
     * @param cipherFactory       cipher factory to generate ciphers with
     * @param keyFactory          key factory to generate keys with
     * @return on success record with encrypted private key
     * @throws FormatException on failure during encryption
     */
    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
        throws FormatException {
        Check.notNull(encryptionAlgorithm);
        Check.notNull(cipherFactory);
        Check.notNull(keyFactory);
        try {
            byte[] encryptedPrivateKeyData =
                cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);
            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyData, encryptedPrivateKeyData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        String tag = getSharedTag();
        StringBuilder builder = (new StringBuilder()).append(algorithm);
        String str = strings[3];
        if (tag != null) {
            builder.append(str);
            str = isEncrypted() ? strings[2] : strings[0];
        }

        return builder.append(str).toString();
    }

    public static void setSharedTag(String newTag) {
        sharedTag = newTag;
    }

    public static String getSharedTag() {
        return sharedTag;
    }

    // Decodes length-prefixed entries of the packed table into out, starting at index; returns the next index.
    private static int decodeStrings(String packed, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            out[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 67;
            case 1:
                return 24;
            case 2:
                return 91;
            case 3:
                return 60;
            case 4:
                return 121;
            case 5:
                return 45;
            default:
                return 36;
        }
    }

    static {
        String[] decoded = new String[5];
        setSharedTag("");
        int count = decodeStrings("", 5, 8, decoded, 0);
        decodeStrings("", 11, 2, decoded, count);
        strings = decoded;
        NO_ENCRYPTION = strings[4];
    }
}
