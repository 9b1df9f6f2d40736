package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import javax.crypto.Cipher;

/**
 * <code>Record</code> represents a private key read from a Putty-formatted file,
 * together with its public key data.
 * <p/>
 * It also is capable of performing cryptographic operations on the private key.
 */
public class Record {

    public static final String NO_ENCRYPTION;

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;

    /**
     * Constructs a record.
     * @param algorithm the algorithm
     * @param encryptionAlgorithm the encryption algorithm
     * @param comment a comment
     * @param publicKeyData the public key data
     * @param privateKeyData the private key data
     * @param mac the key authentication code
     * @throws IllegalArgumentException if any of the arguments are null
     */
    public Record(String algorithm, String encryptionAlgorithm, String comment,
                  byte[] publicKeyData, byte[] privateKeyData,
                  String mac) {
        boolean b = PuttyFormat.flag;
        Assert.notNull(algorithm);
        Assert.notNull(encryptionAlgorithm);
        Assert.notNull(comment);
        Assert.notNull(publicKeyData);
        Assert.notNull(privateKeyData);
        Assert.notNull(mac);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = (byte[]) publicKeyData.clone();
        this.privateKeyData = (byte[]) privateKeyData.clone();
        this.mac = mac;
        if (b) AbstractEvent.flag = !AbstractEvent.flag;
    }

    /**
     * Returns the algorithm used by this record.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns <code>true</code> if this record is encrypted.
     */
    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    /**
     * Returns the encryption algorithm being used by this record.
     */
    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Returns the comment.
     */
    public String getComment() {
        return comment;
    }

    /**
     * Returns the public key data.
     */
    public byte[] getPublicKeyData() {
        return (byte[]) publicKeyData.clone();
    }

    /**
     * Returns the private key data.
     */
    public byte[] getPrivateKeyData() {
        return (byte[]) privateKeyData.clone();
    }

    /**
     * Returns the key authentication code.
     */
    public String getMac() {
        return mac;
    }

    /**
     * Decrypt the private key.
     *
     * @param cipherFactory the <code>CipherFactory</code> used to decrypt the private key
     * @param keyFactory the <code>KeyFactory</code> used to decrypt the private key
     * @return the record with the decrypted private key
     * @throws FormatException thrown if an error occurs while decrypting the private key
     * @throws IllegalArgumentException if any of the arguments are null
     */
    public Record decrypt(CipherFactory cipherFactory,
                          IKeyFactory keyFactory)
            throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);
            byte[] bytes = cipher.doFinal(privateKeyData);

            return new Record(algorithm, NO_ENCRYPTION, comment, publicKeyData, bytes, mac);

        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Encrypt the private key.
     * @param algorithm the algorithm used to encrypt the record
     * @param cipherFactory the <code>CipherFactory</code> used to encrypt the record
     * @param keyFactory the <code>KeyFactory</code> used to encrypt the record
     * @return the record with the encrypted private key
     * @throws FormatException if an error occurs while encrypting the record
     * @throws IllegalArgumentException if any of the arguments are null or empty
     */
    public Record encrypt(String algorithm, CipherFactory cipherFactory,
                          IKeyFactory keyFactory)
            throws FormatException {
        Assert.isValidString(algorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            Cipher cipher = cipherFactory.createEncipher(algorithm, keyFactory);
            byte[] bytes = cipher.doFinal(privateKeyData);

            return new Record(this.algorithm, algorithm, comment, publicKeyData, bytes, mac);

        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(algorithm);
        s.append(strings[0]);
        s.append(isEncrypted() ? strings[1] : strings[2]);
        return s.toString();
    }

    private static char[] prepareChars(String toPrepare) {
        char[] chars = toPrepare.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 108);
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 102);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 56);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 7);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 52);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 108);
            }
        } return new String(chars).intern();
    } private static final String[] strings;

    static {
        NO_ENCRYPTION = decodeString(prepareChars(""));
        strings = new String[]{
                decodeString(prepareChars("")), //0
                decodeString(prepareChars("")), //1
                decodeString(prepareChars("")), //2
        };
    }

}
