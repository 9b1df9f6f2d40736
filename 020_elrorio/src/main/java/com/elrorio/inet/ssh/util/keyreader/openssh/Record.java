package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Checks;

public class Record {

    private static final String[] labels;

    public static final String NO_ENCRYPTION;

    private final String algorithm;

    private final String procType;

    private final String encryptionAlgorithm;

    private final byte[] iv;

    private final byte[] keyPairData;

    public Record(String algorithm, String procType, String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
        Checks.checkNotEmpty(algorithm);
        Checks.checkNotNull(procType);
        Checks.checkNotEmpty(encryptionAlgorithm);
        Checks.checkNotNull(iv);
        Checks.checkNotNull(keyPairData);
        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.iv = iv.clone();
        this.keyPairData = keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getProcType() {
        return procType;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(labels[0]);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public byte[] getIv() {
        return iv.clone();
    }

    public byte[] getKeyPairData() {
        return keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Checks.checkNotNull(cipherFactory);
        Checks.checkNotNull(keyFactory);
        if (!isEncrypted()) {
            return this;
        }

        try {
            byte[] newKeyPairData = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);

            return new Record(algorithm, procType, NO_ENCRYPTION, iv, newKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Checks.checkNotEmpty(encryptionAlgorithm);
        Checks.checkNotNull(cipherFactory);
        Checks.checkNotNull(keyFactory);

        try {
            byte[] newKeyPairData = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);

            return new Record(algorithm, procType, encryptionAlgorithm, iv, newKeyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm + labels[1] + (isEncrypted() ? labels[4] : labels[2]);
    }

    static {
        String[] decoded = new String[5];
        int count = unpack("", 4, 90, decoded, 0);
        unpack("", 4, 3, decoded, count);
        labels = decoded;
        NO_ENCRYPTION = labels[3];
    }

    // Splits a packed string into length-prefixed parts (the first part's length is given) and decodes each part.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + length), key);
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 95;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 102;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 70;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
