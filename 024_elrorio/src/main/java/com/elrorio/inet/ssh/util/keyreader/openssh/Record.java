package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import javax.crypto.Cipher;

/**
 * <code>Record</code> represents a private key read from an OpenSSH-formatted file.
 * <p/>
 * It also is capable of performing cryptographic operations on the private key.
 */
public class Record {

    public static final String NO_ENCRYPTION;

    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte[] iv;
    private final byte[] keyPairData;

    /**
     * Constructs a record.

     * @param algorithm the record's algorithm
     * @param procType the record's procedure type
     * @param encryptionAlgorithm the encryption algorithm 
     * @param iv the initialization vector
     * @param keyPairData the private key data
     * @throws IllegalArgumentException if any of the arguments are null or empty
     */
    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv,
                  byte[] keyPairData) {
        Assert.isValidString(algorithm);
        Assert.notNull(procType);
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(iv);
        Assert.notNull(keyPairData);

        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = (byte[]) iv.clone();
        this.keyPairData = (byte[]) keyPairData.clone();
    }

    /**
     * Returns the algorithm used by this record.
     */
    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * Returns the type of ssh procedure.
     */
    public String getProcType() {
        return procType;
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
     * Returns the initialization vector.
     */
    public byte[] getIv() {
        return (byte[]) iv.clone();
    }

    /**
     * Returns the private key data.
     */
    public byte[] getKeyPairData() {
        return (byte[]) keyPairData.clone();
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
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory)
            throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);
            byte[] bytes = cipher.doFinal(keyPairData);

            return new Record(algorithm, procType, NO_ENCRYPTION, iv, bytes);

        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Encrypt the private key.
     * 
     * @param algorithm the algorithm used to encrypt the record
     * @param cipherFactory the <code>CipherFactory</code> used to encrypt the record
     * @param keyFactory the <code>KeyFactory</code> used to encrypt the record
     * @return the record with the encrypted private key
     * @throws FormatException if an error occurs while encrypting the record
     * @throws IllegalArgumentException if any of the arguments are null or empty
     */
    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
            throws FormatException {
        Assert.isValidString(algorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            Cipher cipher = cipherFactory.createEncipher(algorithm, keyFactory);
            byte[] bytes = cipher.doFinal(keyPairData);

            return new Record(this.algorithm, procType, algorithm, iv, bytes);

        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append(algorithm);
        s.append(strings[1]);
        s.append(isEncrypted() ? strings[0] : strings[2]);
        return s.toString();
    }

    private static char[] prepareChars(String toPrepare) {
        char[] chars = toPrepare.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 98);
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 98);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 5);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 37);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 81);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 98);
            }
        }
        return new String(chars).intern();
    }

    private static final String[] strings;

    static {
        NO_ENCRYPTION = decodeString(prepareChars(""));
        strings = new String[]{
                decodeString(prepareChars("")), //0
                decodeString(prepareChars("")), //1
                decodeString(prepareChars("")), //2
        };
    }

}
