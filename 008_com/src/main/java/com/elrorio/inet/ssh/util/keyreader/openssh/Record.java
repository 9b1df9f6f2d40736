/*
 * Holds one parsed private-key record (key algorithm, proc type, encryption name, IV and key-pair
 * bytes) as an immutable value, copying arrays on the way in and out. decrypt and encrypt never
 * change the record. They run the key-pair bytes through a Cipher built from the given
 * CipherFactory and IKeyFactory and return a new Record. After decrypt its encryption name is
 * NO_ENCRYPTION; after encrypt it is the name passed in. isEncrypted compares the stored name with
 * NO_ENCRYPTION ignoring case, and decrypt uses it to return the same instance when there is
 * nothing to do.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import javax.crypto.Cipher;

public class Record {

    public static final String NO_ENCRYPTION;
    /**
     * Pieces used by toString: index 1 always follows the algorithm, then index 0 for an encrypted
     * record or index 2 otherwise.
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
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte[] iv;
    private final byte[] keyPairData;

    /**
     * algorithm and encryptionAlgorithm must pass Assert.isValidString, while procType, iv and
     * keyPairData need only be non-null; both arrays are cloned, so later writes by the caller
     * never reach the record.
     */
    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        Assert.isValidString(algorithm);
        Assert.notNull(procType);
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(iv);
        Assert.notNull(keyPairData);

        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = (byte[])iv.clone();
        this.keyPairData = (byte[])keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getProcType() {
        return procType;
    }

    /**
     * Comparison ignores case, so any casing of NO_ENCRYPTION counts as unencrypted.
     */
    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public byte[] getIv() {
        return (byte[])iv.clone();
    }

    public byte[] getKeyPairData() {
        return (byte[])keyPairData.clone();
    }

    /**
     * Only the key-pair bytes are transformed; the IV is carried into the new record unchanged.
     * Any failure in building or running the cipher becomes a FormatException holding just the
     * cause's message.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            Cipher cipher = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory);
            byte[] decryptedData = cipher.doFinal(keyPairData);
            return new Record(algorithm, procType, NO_ENCRYPTION, iv, decryptedData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * The parameter algorithm shadows the field: this.algorithm stays the key algorithm and the
     * parameter becomes the new encryption name. isEncrypted is not checked, so an already
     * encrypted record is encrypted again.
     */
    public Record encrypt(String algorithm, CipherFactory cipherFactory, IKeyFactory keyFactory)
            throws FormatException {

        Assert.isValidString(algorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            Cipher cipher = cipherFactory.createEncipher(algorithm, keyFactory);
            byte[] encryptedData = cipher.doFinal(keyPairData);
            return new Record(this.algorithm, this.procType, algorithm, iv, encryptedData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm      +
                strings[1] +
                (isEncrypted() ? strings[0] : strings[2]);
    }

    /**
     * A one-char string has its single char XORed with 0x5a; longer strings are returned as their
     * chars unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] toXor = str.toCharArray();
        if (toXor.length < 2){
            toXor[0] = (char)(toXor[0] ^ 0x5a); // 90
        }
        return toXor;
    }

    /**
     * Changes the passed array in place, XORing char j with key[j % 5], then interns the result so
     * equal texts share one instance.
     */
    private static String xorToString(char[] enc){
        char key[] = { 72, 126, 59, 36, 90 };
        for( int j = 0, l = enc.length, k = key.length; j < l; j++){
            enc[j] = (char)(enc[j] ^ key[j%k]);
        }

        String result = new String(enc).intern();
        return result;
    }
}
