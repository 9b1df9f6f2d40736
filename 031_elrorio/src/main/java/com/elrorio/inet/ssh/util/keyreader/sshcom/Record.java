/*
 * Holds one parsed key file: the key algorithm name, the encryption algorithm name, the header
 * entries and the raw key blob. A Record is not changed after construction. The constructor copies
 * the map and blob, getKeyPairData hands out a copy, and decrypt and encrypt return new Records.
 * SSHComFormat builds a Record from the file text and calls decrypt when isEncrypted is true. It
 * then passes the result to a format subclass that reads the blob.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import static com.elrorio.Preconditions2.checkNotEmpty;
import static com.elrorio.Preconditions2.checkNotNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;

public class Record {

    /**
     * This is the encryption name meaning plain data. isEncrypted compares against it ignoring
     * case, and decrypt stamps it on its result.
     */
    public static final String NO_ENCRYPTION = unmask(toChars(""));

    private final String algorithm;
    private final String encryptionAlgorithm;
    /**
     * Maps each header name to its value. The map is raw, and getComment casts values to String.
     */
    private final Map comments;
    private final byte[] keyPairData;

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        checkNotNull(algorithm);
        checkNotNull(encryptionAlgorithm);
        checkNotNull(comments);
        checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // Copying the map and the array keeps later changes by the caller from reaching this
        // Record.
        this.comments = new HashMap(comments);
        this.keyPairData = keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    /**
     * Returns null when no header has that name, as HashMap.get does.
     */
    public String getComment(String name) {
        return (String) comments.get(name);
    }

    /**
     * The iteration order follows the HashMap, not the order of the lines in the file.
     */
    public Iterator comments() {
        return comments.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return keyPairData.clone();
    }

    /**
     * Returns this unchanged when the data is not encrypted. Otherwise the whole blob goes through
     * one doFinal call, using a decipher built from the encryption name and the key factory. Any
     * failure comes out as FormatException with only the cause's message.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory factory) throws FormatException {
        checkNotNull(cipherFactory);
        checkNotNull(factory);
        if (!isEncrypted()) {
            return this;
        }
        try {
            Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, factory);
            byte[] decryptedKeyPairData = cipher.doFinal(keyPairData);
            // The result is marked unencrypted, so calling decrypt on it again returns it as is.
            return new Record(algorithm, NO_ENCRYPTION, comments, decryptedKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Unlike decrypt, this does not look at the current state, so it encrypts the blob again even
     * if it is already encrypted.
     */
    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory factory) throws FormatException {
        checkNotEmpty(encryptionAlgorithm);
        checkNotNull(cipherFactory);
        checkNotNull(factory);
        try {
            Cipher cipher = cipherFactory.createEncipher(encryptionAlgorithm, factory);
            byte[] encryptedKeyPairData = cipher.doFinal(keyPairData);
            return new Record(algorithm, encryptionAlgorithm, comments, encryptedKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public String toString() {
        // labels[2] joins the algorithm to one of two suffixes, chosen by isEncrypted.
        return algorithm + labels[2] + (isEncrypted() ? labels[1] : labels[0]);
    }

    /**
     * Although declared after toString, this static array is filled during class initialization,
     * before any instance method can run.
     */
    private static final String[] labels = new String[] { unmask(toChars("")), unmask(toChars("")), unmask(toChars("")) };

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed keys, cycling by index modulo 5, and
     * returns the interned string; the array passed in is changed.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 113;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
