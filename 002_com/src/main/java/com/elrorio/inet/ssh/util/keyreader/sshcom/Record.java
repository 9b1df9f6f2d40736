/*
 * Holds one parsed key file entry: the key algorithm name, the cipher name, the header comments
 * and the key bytes, encrypted or not. No field is reassigned, the map and array are copied on the
 * way in, and the bytes are copied on the way out. So decrypt and encrypt hand back new records
 * and leave this one unchanged. A cipher name of "none", in any letter case, marks plain data.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;

public class Record {

    public static final String NO_ENCRYPTION = "none";

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;


    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        Assert.notNull(algorithm);
        Assert.notNull(encryptionAlgorithm);
        Assert.notNull(comments);
        Assert.notNull(keyPairData);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        // Copies, so later changes to the caller's map or array do not reach this record.
        this.comments = new HashMap(comments);
        this.keyPairData = (byte[]) keyPairData.clone();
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
     * Returns null for a key that is not present.
     */
    public String getComment(String key) {
        return (String) comments.get(key);
    }

    /**
     * Iterates over the comment keys; a HashMap gives no fixed order.
     */
    public Iterator comments() {
        return comments.keySet().iterator();
    }

    /**
     * Returns a fresh copy on each call, so callers may change it.
     */
    public byte[] getKeyPairData() {
        return (byte[]) keyPairData.clone();
    }

    /**
     * A plain record comes back unchanged as the same instance. Otherwise all the data goes
     * through one doFinal and the result is labelled "none". Any failure from the factory or the
     * cipher is rethrown as a FormatException carrying only the message.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) return this;

        try {
            Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);
            byte[] decryptedKeyPairData = cipher.doFinal(keyPairData);

            return new Record(algorithm, NO_ENCRYPTION, comments, decryptedKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * The new record carries the given cipher name and the bytes from one doFinal; failures become
     * a FormatException, as in decrypt.
     */
    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            Cipher cipher = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory);
            byte[] encryptedKeyPairData = cipher.doFinal(keyPairData);

            return new Record(algorithm, encryptionAlgorithm, comments, encryptedKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * Yields text such as "<algorithm> key pair, encrypted".
     */
    public String toString() {
        return new StringBuffer().append(algorithm).append(" key pair, ").append(isEncrypted() ? "encrypted" : "plain").toString();
    }

}
