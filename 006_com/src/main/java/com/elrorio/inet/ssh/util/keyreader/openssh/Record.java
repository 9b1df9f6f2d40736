package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

public class Record {

    private static final String[] strings = decodeStrings();

    public static final String NO_ENCRYPTION = strings[3];

    private final String algorithm;

    private final String procType;

    private final String encryptionAlgorithm;

    private final byte [] iv;

    private final byte [] keyPairData;

    public Record(String algorithm, String procType, String encryptionAlgorithm, byte [] iv, byte [] keyPairData) {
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

    public Record decrypt(CipherFactory factory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(factory);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            byte[] bytes = factory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, strings[0], iv, bytes);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory factory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(factory);
        Assert.notNull(keyFactory);

        try {
            byte[] bytes = factory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, encryptionAlgorithm, iv, bytes);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(algorithm);
        builder.append(strings[2]);
        builder.append(isEncrypted() ? strings[1] : strings[4]);
        return builder.toString();
    }

    // Decodes the string table: each blob is a run of length-prefixed chunks, XOR-masked with a key and a 7-entry mask.
    private static String[] decodeStrings() {
        String[] decoded = new String[5];
        int count = decodeBlob("", 4, 31, decoded, 0);
        decodeBlob("", 4, 88, decoded, count);
        return decoded;
    }

    private static int decodeBlob(String blob, int firstLength, int key, String[] target, int count) {
        int[] masks = {53, 115, 18, 86, 81, 99, 38};
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = blob.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ masks[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            start += length;
            if (start >= blob.length()) {
                return count;
            }
            length = blob.charAt(start);
            start++;
        }
    }


}
