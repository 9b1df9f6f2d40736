package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;
import com.elrorio.util.Assert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {
    public static final String NO_ENCRYPTION;
    private static final String[] strings;

    private final String encryptionAlgorithm;
    private final Map comments;
    private final byte[] keyPairData;
    private final String algorithm;

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0005';
        int pos = -1;
        int baseKey = 86;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 112;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 13;
                        break;
                    case 4:
                        key = 55;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 43;
                        break;
                }
                chars[j] ^= baseKey ^ key;
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the second packed block is decoded with its own base key
            packed = "";
            packedLength = "".length();
            segmentLength = '\t';
            pos = -1;
            baseKey = 57;
            secondPart = true;
        }
        strings = decoded;
        NO_ENCRYPTION = strings[2];
    }

    public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
        Assert.notNull(algorithm);
        Assert.notNull(encryptionAlgorithm);
        Assert.notNull(comments);
        Assert.notNull(keyPairData);

        this.algorithm = algorithm;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.comments = new HashMap(comments);
        this.keyPairData = (byte[]) keyPairData.clone();
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public boolean isEncrypted() {
        return !encryptionAlgorithm.equalsIgnoreCase(strings[1]);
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

    public Record decrypt(CipherFactory parameters, IKeyFactory keyFactory) throws FormatException {
        byte[] keyData;

        Assert.notNull(parameters);
        Assert.notNull(keyFactory);

        if (!isEncrypted()) {
            return this;
        }

        try {
            keyData = parameters.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }

        return new Record(
            algorithm,
            strings[2],
            comments,
            keyData);
    }

    public Record encrypt(String encryptionAlgorithm, CipherFactory parameters, IKeyFactory keyFactory)
        throws FormatException {

        Assert.isValidString(encryptionAlgorithm);
        Assert.notNull(parameters);
        Assert.notNull(keyFactory);

        byte[] encRecord;

        try {
            encRecord = parameters.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
        } catch (Exception e) {
            throw new FormatException(e.getMessage());
        }

        return new Record(algorithm, encryptionAlgorithm, comments, encRecord);
    }

    @Override
    public String toString() {
        return algorithm + strings[4] + (isEncrypted() ? strings[3] : strings[0]);
    }
}
