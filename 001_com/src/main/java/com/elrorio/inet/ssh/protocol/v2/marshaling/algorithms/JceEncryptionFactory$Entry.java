package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Guard;

import java.security.Provider;

import javax.crypto.Cipher;

public class JceEncryptionFactory$Entry {
    public static final JceEncryptionFactory$Entry NONE;

    public static JceEncryptionFactory$Entry entryFor(String name, String algorithm, String provider, int blockLength, int keyLength) {
        return new JceEncryptionFactory$Entry(name, algorithm, provider, blockLength, keyLength);
    }

    public static JceEncryptionFactory$Entry entryFor(String name, String algorithm, Provider provider, int blockLength, int keyLength) {
        return new JceEncryptionFactory$Entry(name, algorithm, provider, blockLength, keyLength);
    }

    public final String name;
    public final String algorithm;
    public final Object provider;
    public final int blockLength;
    public final int keyLength;

    protected JceEncryptionFactory$Entry(String name, String algorithm, Object provider, int blockLength, int keyLength) {
        Guard.notNull(name);
        this.name = name;
        Guard.notNull(algorithm);
        this.algorithm = algorithm;
        this.provider = provider;
        Guard.checkLowerBound(blockLength, 0L, labels[5]);
        this.blockLength = blockLength;
        Guard.checkMinimum(keyLength, 0L, labels[8]);
        this.keyLength = keyLength;
    }

    public Encryption clientToServer(KeyFactory keyFactory, EncryptionFactory.Mode mode) throws EncryptionFactory.OperationException {
        try {
            byte[] iv = keyFactory.ivClientToServer(blockLength);
            byte[] key = keyFactory.encryptionKeyClientToServer(keyLength);
            int m = mode == EncryptionFactory.Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            Encryption encryption = createEncryption(key, iv, m);
            warmUpFor(encryption);
            return encryption;
        } catch (Exception e) {
            throw new EncryptionFactory.OperationException(e);
        }
    }

    public Encryption serverToClient(KeyFactory keyFactory, EncryptionFactory.Mode mode) throws EncryptionFactory.OperationException {
        try {
            byte[] iv = keyFactory.ivServerToClient(blockLength);
            byte[] key = keyFactory.encryptionKeyServerToClient(keyLength);
            int m = mode == EncryptionFactory.Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            Encryption encryption = createEncryption(key, iv, m);
            warmUpFor(encryption);
            return encryption;
        } catch (Exception e) {
            throw new EncryptionFactory.OperationException(e);
        }
    }

    @Override
    public String toString() {
        return labels[2] + name + '\'' +
                labels[3] + algorithm + '\'' +
                labels[7] + provider + '\'' +
                labels[4] + blockLength +
                labels[0] + keyLength + '}';
    }

    private Encryption createEncryption(byte[] key, byte[] iv, int mode) throws Exception {
        if (provider instanceof String) {
            return JceEncryption.encryptionFor(algorithm, (String) provider, key, iv, mode);
        } else if (provider instanceof Provider) {
            return JceEncryption.encryptionFor(algorithm, (Provider) provider, key, iv, mode);
        }
        return JceEncryption.encryptionFor(algorithm, (String) null, key, iv, mode);
    }

    private void warmUpFor(Encryption encryption) throws Exception {
        if (labels[6].equals(name) || labels[1].equals(name)) {
            discardInitialOutput(encryption);
        }
    }

    // Runs a block of zero bytes through the cipher and drops the result
    private void discardInitialOutput(Encryption encryption) throws Exception {
        byte[] b = new byte[1536];
        encryption.apply(b, 0, b.length, b, 0);
    }
    private static final String[] labels;
    static {
        // decodes the two length-prefixed, encoded groups of label texts
        int[] mask = {4, 88, 53, 79, 92, 24, 19};
        String[] packedParts = {"", ""};
        int[] firstLengths = {12, 15};
        int[] keys = {50, 2};
        String[] decoded = new String[10];
        int count = 0;
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int length = packed.length();
            int chunk = firstLengths[part];
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + chunk).toCharArray();
                for (int idx = 0; idx < chars.length; idx++) {
                    chars[idx] = ((char) (chars[idx] ^ (keys[part] ^ mask[idx % 7])));
                }
                decoded[count++] = new String(chars).intern();
                if ((pos += chunk) >= length) {
                    break;
                }
                chunk = packed.charAt(pos);
            }
        }
        labels = decoded;
        NONE = new JceEncryptionFactory$Entry(labels[9], "", null, 8, 1) {
        };
    }
}
