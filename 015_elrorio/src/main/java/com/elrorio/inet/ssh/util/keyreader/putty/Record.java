/*
 * Holds the fields of one parsed key file and does not change after construction. Its byte arrays
 * are copied on the way in and on the way out, so no caller can alter a Record's blobs. decrypt
 * and encrypt return a new Record with the converted private blob and the matching encryption
 * name, keeping the algorithm, comment, public blob and MAC. Whether a Record is encrypted depends
 * only on whether its encryption name equals NO_ENCRYPTION, ignoring case.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.Preconditions2;

public class Record {

    /**
     * This is the encryption name that marks an unencrypted record. isEncrypted compares against
     * it here, and PuttyFormat.checkMac compares against it too.
     */
    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;

    /**
     * Used only by toString.
     */
    private static final String[] messages;

    static {
        NO_ENCRYPTION = decode("");

        String[] values = new String[3];
        values[0] = decode("");
        values[1] = decode("");
        values[2] = decode("");
        messages = values;
    }

    /**
     * All six arguments must be non-null. The byte arrays are cloned, so later changes to the
     * caller's arrays do not reach this Record.
     */
    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData, byte[] privateKeyData, String mac) {
        Preconditions2.checkNotNull(algorithm);
        Preconditions2.checkNotNull(encryptionAlgorithm);
        Preconditions2.checkNotNull(comment);
        Preconditions2.checkNotNull(publicKeyData);
        Preconditions2.checkNotNull(privateKeyData);
        Preconditions2.checkNotNull(mac);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = publicKeyData.clone();
        this.privateKeyData = privateKeyData.clone();
        this.mac = mac;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        // The comparison ignores case, so the marker in any letter case counts as unencrypted.
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment() {
        return comment;
    }

    public byte[] getPublicKeyData() {
        // Returns a fresh copy on each call, so changing the result leaves the Record's data
        // intact.
        return publicKeyData.clone();
    }

    public byte[] getPrivateKeyData() {
        return privateKeyData.clone();
    }

    public String getMac() {
        return mac;
    }

    /**
     * An unencrypted Record is returned as the same instance, without looking up any cipher.
     * Otherwise the whole private blob goes through a single doFinal call. Any exception, such as
     * an unknown cipher name or a failed decryption, becomes a FormatException that keeps only its
     * message.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.checkNotNull(cipherFactory);
        Preconditions2.checkNotNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            byte[] decryptedKey = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);

            // The result is marked NO_ENCRYPTION, so calling decrypt on it again returns it
            // unchanged. The MAC is kept as it is, because checkMac computes it over the decrypted
            // blob.
            return new Record(algorithm, NO_ENCRYPTION, comment, publicKeyData, decryptedKey, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        // An empty cipher name is rejected. The current private blob is enciphered as it is, and
        // the MAC is carried over unchanged.
        Preconditions2.requireNonEmpty(encryptionAlgorithm);
        Preconditions2.checkNotNull(cipherFactory);
        Preconditions2.checkNotNull(keyFactory);

        try {
            byte[] encryptedKey = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(privateKeyData);

            return new Record(algorithm, encryptionAlgorithm, comment, publicKeyData, encryptedKey, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        // The result is the algorithm, then messages[0], then messages[1] if the record is
        // encrypted or messages[2] if it is not.
        StringBuilder sb = new StringBuilder(algorithm);
        sb.append(messages[0]);
        String encryption = isEncrypted() ? messages[1] : messages[2];
        sb.append(encryption);

        return sb.toString();
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // XORs each char with a key chosen by index mod 5, so the five keys repeat and the pass
        // reverses itself.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return new String(chars).intern();
    }

}
