package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

public class Record {

    public Record(String algorithm, String procType,
                  String encryptionAlgorithm, byte[] iv, byte[] keyPairData) {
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

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        if (!isEncrypted()) {
            return this;
        } else {
            try {
                byte[] data = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
                return new Record(algorithm, procType, strings[3], iv, data);
            } catch (Exception e) {
                throw new FormatException(e.getMessage());
            }
        }
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        try {
            byte[] data = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
            return new Record(algorithm, procType, encryptionAlgorithm, iv, data);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return algorithm + strings[4] + (isEncrypted() ? strings[1] : strings[2]);
    }

    private final String algorithm;

    private final String procType;

    private final String encryptionAlgorithm;

    private final byte[] iv;

    private final byte[] keyPairData;

    public final static String NO_ENCRYPTION;

    private static boolean flag;

    private static final String[] strings;

    public static void setFlag(boolean flag) {
        Record.flag = flag;
    }

    public static boolean getFlag() {
        return flag;
    }

    public static boolean isFlagUnset() {
        return getFlag() ? false : true;
    }

    // decodes the string table of this class
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int length = "".length();
        setFlag(true);
        char segmentLength = '\u0004';
        int seed = 107;
        boolean lastPart = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 62;
                        break;
                    case 2:
                        mask = 9;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < length) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = "".length();
            segmentLength = '\u0004';
            seed = 19;
            pos = -1;
            lastPart = true;
        }
        strings = decoded;
        NO_ENCRYPTION = strings[0];
    }
}
