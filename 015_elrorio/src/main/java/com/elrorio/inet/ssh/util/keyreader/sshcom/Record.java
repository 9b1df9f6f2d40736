/*
 * Holds one key entry: a key algorithm name, an encryption algorithm name, a comment map and the
 * key-pair bytes, none of which change after construction. The constructor copies the map and
 * array, and getKeyPairData hands out a fresh copy, so callers never share the stored bytes.
 * encrypt and decrypt leave the record as it is; they run a Cipher from the given factories over
 * the whole byte array and return a new Record holding the result.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.Preconditions2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;

public class Record {
    /**
     * toString appends index 0 after the algorithm name, then index 2 for an encrypted record or
     * index 1 otherwise.
     */
    private static final String[] labels = new String[]{
            "".intern(),
            "".intern(),
            "".intern()
    };
    public static final String NO_ENCRYPTION = "".intern();
    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        Preconditions2.checkNotNull(algorithm);
        Preconditions2.checkNotNull(encryptionAlgorithm);
        Preconditions2.checkNotNull(comments);
        Preconditions2.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = (byte[]) keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        // Any name equal to NO_ENCRYPTION, ignoring case, counts as unencrypted.
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public String getComment(String key) {
        return (String) comments.get(key);
    }

    public Iterator comments() {
        return comments.keySet().iterator();
    }

    public byte[] getKeyPairData() {
        return (byte[]) keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.checkNotNull(cipherFactory);
        Preconditions2.checkNotNull(keyFactory);
        if (!isEncrypted()) {
            // An unencrypted record comes back as the same instance, and the factories are not
            // used.
            return this;
        }
        try {
            Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);
            byte[] decryptedKeyPairData = cipher.doFinal(keyPairData);
            // The result is marked NO_ENCRYPTION, so calling decrypt on it again returns it
            // unchanged.
            return new Record(algorithm, NO_ENCRYPTION, comments, decryptedKeyPairData);
        } catch (Exception e) {
            // Any failure, such as a padding error from doFinal, becomes a FormatException
            // carrying only the message.
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Preconditions2.requireNonEmpty(encryptionAlgorithm);
        Preconditions2.checkNotNull(cipherFactory);
        Preconditions2.checkNotNull(keyFactory);
        try {
            Cipher cipher = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory);
            // The cipher runs over the stored bytes as they are, whether or not this record is
            // already encrypted.
            byte[] encryptedKeyPairData = cipher.doFinal(keyPairData);
            return new Record(algorithm, encryptionAlgorithm, comments, encryptedKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder recordString = new StringBuilder().append(algorithm);
        recordString.append(labels[0]);
        recordString.append(isEncrypted() ? labels[2] : labels[1]);
        return recordString.toString();
    }
}
