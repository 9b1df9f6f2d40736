/*
 * Immutable value for a parsed PuTTY key file, holding the key algorithm, encryption name,
 * comment, public and private blobs, and the MAC line as read. Arrays are cloned on the way in and
 * out, so callers never share them with the record. decrypt and encrypt transform only the private
 * blob, using a Cipher from the given factories, and return a new Record. The algorithm, comment,
 * public blob and MAC always carry over unchanged. isEncrypted compares the encryption name with
 * NO_ENCRYPTION ignoring case, which decides whether decrypt has any work to do.
 */
package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import javax.crypto.Cipher;

public class Record {

    public static final String NO_ENCRYPTION;
    /**
     * Pieces used by toString: index 2 always follows the algorithm, then index 1 for an encrypted
     * record or index 0 otherwise.
     */
    private static final String[] strings;

    static {
        NO_ENCRYPTION = xorToString(toXorChars(""));
        strings = new String[] {
                xorToString(toXorChars("")),
                xorToString(toXorChars("")),
                xorToString(toXorChars(""))
            };
    }

    private final String algorithm;
    private final String encryptionAlgorithm;
    private final String comment;
    private final byte[] publicKeyData;
    private final byte[] privateKeyData;
    private final String mac;

    /**
     * Every argument must be non-null; unlike the encryption name checks elsewhere, empty strings
     * are accepted here.
     */
    public Record(String algorithm, String encryptionAlgorithm, String comment, byte[] publicKeyData,
            byte[] privateKeyData, String mac) {

        boolean flag = PuttyFormat.flag;
        Assert.notNull(algorithm);
        Assert.notNull(encryptionAlgorithm);
        Assert.notNull(comment);
        Assert.notNull(publicKeyData);
        Assert.notNull(privateKeyData);
        Assert.notNull(mac);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comment = comment;
        this.publicKeyData = (byte[])publicKeyData.clone();
        this.privateKeyData = (byte[])privateKeyData.clone();
        this.mac = mac;
        if(flag) AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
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

    public String getComment() {
        return comment;
    }

    public byte[] getPublicKeyData() {
        return (byte[])publicKeyData.clone();
    }

    public byte[] getPrivateKeyData() {
        return (byte[])privateKeyData.clone();
    }

    public String getMac() {
        return mac;
    }

    /**
     * Returns this unchanged when the record is not encrypted. The MAC carries over as read from
     * the file, so PuttyFormat can check it against the decrypted blob. Cipher failures become a
     * FormatException with only the cause's message.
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
            byte[] decryptedData = cipher.doFinal(privateKeyData);
            return new Record(algorithm, NO_ENCRYPTION, comment, publicKeyData, decryptedData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * The parameter algorithm shadows the field: this.algorithm stays the key algorithm and the
     * parameter becomes the new encryption name. Encrypting does not check isEncrypted first.
     */
    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
            throws FormatException {

        Assert.isValidString(algorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            Cipher cipher = cipherFactory.createEncipher(algorithm, keyFactory);
            byte[] encryptedData = cipher.doFinal(privateKeyData);
            return new Record(this.algorithm, algorithm, this.comment, publicKeyData, encryptedData, mac);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm                      +
                strings[2]                 +
                (isEncrypted() ? strings[1] : strings[0]);
    }

    /**
     * A one-char string has its char XORed with 0x6b; longer strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] toXor = str.toCharArray();
        if (toXor.length < 2){
            toXor[0] = (char)(toXor[0] ^ 0x6b); // 107
        }
        return toXor;
    }

    /**
     * XORs char j with key[j % 5] in place and interns the result.
     */
    private static String xorToString(char[] enc){
        char key[] = { 2, 41, 105, 127, 107 };
        for( int j = 0, l = enc.length, k = key.length; j < l; j++){
            enc[j] = (char)(enc[j] ^ key[j%k]);
        }

        String result = new String(enc).intern();
        return result;
    }
}
