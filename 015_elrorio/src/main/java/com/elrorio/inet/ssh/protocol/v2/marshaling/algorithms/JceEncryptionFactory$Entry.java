package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.util.Preconditions;

import java.security.Provider;

import javax.crypto.Cipher;

public class JceEncryptionFactory$Entry {

    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    public static final JceEncryptionFactory$Entry NONE = new JceEncryptionFactory$Entry(STRINGS[9], "", null, 8, 1) {
        @Override
        public Encryption clientToServer(KeyFactory keyFactory, EncryptionFactory$Mode mode) throws EncryptionFactory$OperationException {
            return Encryption.NONE;
        }

        @Override
        public Encryption serverToClient(KeyFactory keyFactory, EncryptionFactory$Mode mode) throws EncryptionFactory$OperationException {
            return Encryption.NONE;
        }
    };

    // Strings are stored masked with a repeating five-value XOR pattern.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 44;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 103;
                    break;
                default:
                    mask = 112;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public final String name;
    public final String algorithm;
    public final Object provider;
    public final int blockLength;
    public final int keyLength;

    public static JceEncryptionFactory$Entry entryFor(String name, String algorithm, String provider, int blockLength, int keyLength) {
        return new JceEncryptionFactory$Entry(name, algorithm, provider, blockLength, keyLength);
    }

    public static JceEncryptionFactory$Entry entryFor(String name, String algorithm, Provider provider, int blockLength, int keyLength) {
        return new JceEncryptionFactory$Entry(name, algorithm, provider, blockLength, keyLength);
    }

    protected JceEncryptionFactory$Entry(String name, String algorithm, Object provider, int blockLength, int keyLength) {
        Preconditions.checkNotNull((Object) name);
        this.name = name;
        Preconditions.checkNotNull((Object) algorithm);
        this.algorithm = algorithm;
        this.provider = provider;
        Preconditions.checkGreaterOrEqual(blockLength, 0L, STRINGS[3]);
        this.blockLength = blockLength;
        Preconditions.checkGreater(keyLength, 0L, STRINGS[2]);
        this.keyLength = keyLength;
    }

    public Encryption clientToServer(KeyFactory keyFactory, EncryptionFactory$Mode mode) throws EncryptionFactory$OperationException {
        try {
            byte[] iv = keyFactory.ivClientToServer(blockLength);
            Encryption encryption = createEncryption(keyFactory.encryptionKeyClientToServer(keyLength), iv, mode == EncryptionFactory$Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
            primeIfNeeded(encryption);
            return encryption;
        } catch (Exception e) {
            throw new EncryptionFactory$OperationException(e);
        }
    }

    public Encryption serverToClient(KeyFactory keyFactory, EncryptionFactory$Mode mode) throws EncryptionFactory$OperationException {
        try {
            byte[] iv = keyFactory.ivServerToClient(blockLength);
            Encryption encryption = createEncryption(keyFactory.encryptionKeyServerToClient(keyLength), iv, mode == EncryptionFactory$Mode.ENCRYPTION ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
            primeIfNeeded(encryption);
            return encryption;
        } catch (Exception e) {
            throw new EncryptionFactory$OperationException(e);
        }
    }

    @Override
    public String toString() {
        return STRINGS[4] + name + '\'' + STRINGS[7] + algorithm + '\'' + STRINGS[6] + provider + '\'' + STRINGS[8] + blockLength + STRINGS[5] + keyLength + '}';
    }

    private Encryption createEncryption(byte[] key, byte[] iv, int mode) throws Exception {
        boolean skipChecks = JceMacFactory$Entry.skipChecks;
        boolean matches = provider instanceof String;
        if (!skipChecks) {
            if (matches) {
                return JceEncryption.encryptionFor(algorithm, (String) provider, key, iv, mode);
            }
            if (skipChecks) {
                return JceEncryption.encryptionFor(algorithm, (String) null, key, iv, mode);
            }
            matches = provider instanceof Provider;
        }
        if (matches) {
            return JceEncryption.encryptionFor(algorithm, (Provider) provider, key, iv, mode);
        }
        return JceEncryption.encryptionFor(algorithm, (String) null, key, iv, mode);
    }

    private void primeIfNeeded(Encryption encryption) throws Exception {
        boolean shouldPrime = STRINGS[0].equals(name);

        if (!JceMacFactory$Entry.skipChecks && !shouldPrime) {
            shouldPrime = STRINGS[1].equals(name);
        }
        if (!shouldPrime) {
            return;
        }

        prime(encryption);
    }

    // Runs one buffer of zeros through the cipher before it is handed out.
    private void prime(Encryption encryption) throws Exception {
        byte[] buf = new byte[1536];
        encryption.apply(buf, 0, buf.length, buf, 0);
    }

}
