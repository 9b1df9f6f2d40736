/*
 * Holds one parsed PEM key block: algorithm name, Proc-Type value, cipher name, IV and the key
 * body, which may still be encrypted. Byte arrays are cloned on the way in and out, so no caller
 * can change a record after it is built. decrypt and encrypt never modify the record; each builds
 * a new one that keeps the algorithm, Proc-Type and IV and replaces the cipher name and body.
 */
package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

public class Record {

    /**
     * Marks a plain body; isEncrypted compares against it ignoring case, so "NONE" also counts as
     * unencrypted.
     */
    public static final String NO_ENCRYPTION = "none";

    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte[] iv;
    private final byte[] keyPairData;

    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        Assert.isValidString(algorithm);
        // procType may be empty but not null; OpenSSHFormat passes an empty string when no usable
        // Proc-Type header exists, and an empty IV for unencrypted keys.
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

    public String getAlgorithm() {
        return algorithm;
    }

    public String getProcType() {
        return procType;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public byte[] getIv() {
        return (byte[]) iv.clone();
    }

    public byte[] getKeyPairData() {
        return (byte[]) keyPairData.clone();
    }

    /**
     * Returns this same record when the body is plain. Otherwise the cipher named in the record
     * decrypts the whole body in one doFinal call, and any failure is rethrown as a
     * FormatException carrying only its message.
     */
    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            byte[] decrypted = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, NO_ENCRYPTION, iv, decrypted);
        }
        catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    /**
     * The cipher takes its IV from keyFactory, not from this record's iv field, which is copied
     * into the result unchanged.
     */
    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);

        try {
            byte[] encrypted = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, encryptionAlgorithm, iv, encrypted);
        }
        catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public String toString() {
        return algorithm + " key pair, " + (isEncrypted() ? "encrypted" : "plain");
    }
}
