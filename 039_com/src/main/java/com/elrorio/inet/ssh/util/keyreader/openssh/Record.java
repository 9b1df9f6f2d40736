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
    private final byte[] iv;
    private final byte[] keyPairData;
    private static int[] marker;
    private static final String[] strings;
    
    static
    {
        // builds the string table used by this class
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        setMarker(null);
        int chunkLength = '\u0005';
        int position = -1;
        int segmentKey = 114;
        boolean lastSegment = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 37;
                        break;
                    case 2:
                        mask = 58;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 45;
                        break;
                    case 5:
                        mask = 75;
                        break;
                    default:
                        mask = 41;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (segmentKey ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\t';
            position = -1;
            segmentKey = 40;
            lastSegment = true;
        }
        strings = decoded;
        NO_ENCRYPTION = strings[1];
    }

    public Record(String algorithm, String procType, String encAlg, byte[] iv, byte[] keyPairData) {
        Assert.isValidString(algorithm);
        Assert.notNull(procType);
        Assert.isValidString(encAlg);
        Assert.notNull(iv);
        Assert.notNull(keyPairData);
        this.algorithm = algorithm;
        this.procType = procType;
        this.encryptionAlgorithm = encAlg;
        this.iv = ((byte[])(byte[])iv.clone());
        this.keyPairData = ((byte[])(byte[])keyPairData.clone());
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public String getProcType() {
        return this.procType;
    }

    public boolean isEncrypted() {
        return !this.encryptionAlgorithm.equalsIgnoreCase(strings[1]);
    }

    public String getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public byte[] getIv() {
        return (byte[])this.iv.clone();
    }

    public byte[] getKeyPairData() {
        return (byte[])this.keyPairData.clone();
    }

    public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        if (!isEncrypted()) {
            return this;
        }

        try
        {
            byte[] decryptedData = cipherFactory.createDecipher(this.encryptionAlgorithm, keyFactory).doFinal(this.keyPairData);

            return new Record(this.algorithm, this.procType, strings[4], this.iv, decryptedData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    public Record encrypt(String encAlg, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
        Assert.isValidString(encAlg);
        Assert.notNull(cipherFactory);
        Assert.notNull(keyFactory);
        try {
            byte[] encryptedData = cipherFactory.createEncipher(encAlg, keyFactory).doFinal(this.keyPairData);
            return new Record(this.algorithm, this.procType, encAlg, this.iv, encryptedData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder.append(this.algorithm).append(strings[2]).append(isEncrypted() ? strings[3] : strings[0]).toString();
    }

    public static void setMarker(int[] marker) {
        Record.marker = marker;
    }

    public static int[] getMarker() {
        return marker;
    }
}
