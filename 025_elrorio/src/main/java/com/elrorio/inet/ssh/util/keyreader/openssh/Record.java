package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

public class Record {
    public static final String NO_ENCRYPTION;
    private final String algorithm;
    private final String procType;
    private final String encryptionAlgorithm;
    private final byte iv[];
    private final byte keyPairData[];

    private static final String[] constants;

    // Decodes the packed string constants, stored in two blocks.
    static {
        String[] values = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkSize = '\u0005';
        int pos = -1;
        int seed = 54;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkSize).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 87;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            if ((pos += chunkSize) < encodedLength) {
                chunkSize = encoded.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            encoded = "";
            encodedLength = "".length();
            chunkSize = '\u000b';
            pos = -1;
            seed = 127;
            secondPart = true;
        }
        constants = values;
        NO_ENCRYPTION = constants[1];
    }

    public Record(String sAlgorithm, String sProcType, String sEncryptionAlgorithm, byte abIv[], byte abKeyPairData[]) {
        Assert.isValidString(sAlgorithm);
        Assert.notNull(sProcType);
        Assert.isValidString(sEncryptionAlgorithm);
        Assert.notNull(abIv);
        Assert.notNull(abKeyPairData);
        algorithm = sAlgorithm;
        procType = sProcType;
        encryptionAlgorithm = sEncryptionAlgorithm;
        iv = (byte[])(byte[])abIv.clone();
        keyPairData = (byte[])(byte[])abKeyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getProcType() {
        return procType;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(constants[1]);
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public byte[] getIv() {
        return (byte[])(byte[])iv.clone();
    }

    public byte[] getKeyPairData() {
        return (byte[])(byte[])keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        if (!isEncrypted())
            return this;
        try {
            byte decryptedKeyPairData[] = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, constants[4], iv, decryptedKeyPairData);
        } catch (Exception exception) {
            throw new FormatException(exception.getMessage());
        }
    }

    public Record encrypt(String sAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(sAlgorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        try {
            byte encryptedKeyPairData[] = cipherFactory.createEncipher(sAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, sAlgorithm, iv, encryptedKeyPairData);
        } catch (Exception exception) {
            throw new FormatException(exception.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(algorithm);
        StringBuilder sb1 = sb.append(constants[3]);
        String key = isEncrypted() ? constants[2] : constants[0];
        return sb1.append(key).toString();
    }
}
