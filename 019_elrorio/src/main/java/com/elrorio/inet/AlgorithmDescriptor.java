package com.elrorio.inet;

import java.security.Provider;

import javax.crypto.Cipher;

import com.elrorio.util.Checks;

public class AlgorithmDescriptor {
    public static final AlgorithmDescriptor NONE;
    
    public static AlgorithmDescriptor createWithName(String algorithm, String transformation, String name, int keySize, int ivSize) {
        return new AlgorithmDescriptor(algorithm, transformation, name, keySize, ivSize);
    }

    public static AlgorithmDescriptor createWithProvider(String algorithm, String transformation, Provider provider, int keySize, int ivSize) {
        return new AlgorithmDescriptor(algorithm, transformation, provider, keySize, ivSize);
    }

    protected AlgorithmDescriptor(String aAlgorithm, String aTransformation, Object aProvider, int keySize, int ivSize) {
        Checks.checkNotNull(aAlgorithm);
        algorithm = aAlgorithm;
        
        Checks.checkNotNull(aTransformation);
        transformation = aTransformation;

        provider = aProvider;

        Checks.checkAtLeast(keySize, 0L, messages[1]);
        this.keySize = keySize;

        Checks.checkGreaterThan(ivSize, 0L, messages[2]);
        this.ivSize = ivSize;
    }
    
    public Encryption encrypt(KeyExchangeSession keyExchangeSession, CipherDirection direction) throws EncryptionFactory.OperationException {
        try {
            byte[] keyBytes = keyExchangeSession.encryptionKey(keySize);
            byte[] ivBytes = keyExchangeSession.encryptionIv(ivSize);

            int mode;
            try {
                mode = (direction == CipherDirection.ENCRYPTION) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            }
            catch (Exception e) {
                throw e;
            }

            Encryption engine = createEngine(ivBytes, keyBytes, mode);
            verify(engine);
            return engine;
        }
        catch (Exception e) {
            throw new EncryptionFactory.OperationException(e);
        }
    }

    public Encryption decrypt(KeyExchangeSession keyExchangeSession, CipherDirection direction) throws EncryptionFactory.OperationException {
        try {
            byte[] keyBytes = keyExchangeSession.decryptionKey(keySize);
            byte[] ivBytes = keyExchangeSession.decryptionIv(ivSize);
            
            int mode;
            try {
                mode = (direction == CipherDirection.ENCRYPTION) ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            }
            catch (Exception e) {
                throw e;
            }

            Encryption engine = createEngine(ivBytes, keyBytes, mode);
            verify(engine);
            return engine;
        }
        catch (Exception e) {
            throw new EncryptionFactory.OperationException(e);
        }
    }
    
    @Override
    public String toString() {
        return messages[7] + algorithm + '\'' +
            messages[0] + transformation + '\'' + 
            messages[6] + provider + '\'' +
            messages[8] + keySize +
            messages[5] + ivSize +
            '}';
    }
    
    private Encryption createEngine(byte[] key, byte[] iv, int mode) throws Exception {
        try {
            if (provider instanceof String) {
                return CipherEncryption.createWithProviderName(transformation, (String) provider, key, iv, mode);
            }
        }
        catch (Exception e) {
            throw e;
        }
        try {
            if (provider instanceof Provider) {
                return CipherEncryption.createWithProvider(transformation, (Provider) provider, key, iv, mode);
            }
        }
        catch (Exception e) {
            throw e;
        }
        return CipherEncryption.createWithProviderName(transformation, (String) null, key, iv, mode);
    }

    // Runs one test block through the engine for the two algorithms named in messages[3] and messages[9].
    private void verify(Encryption engine) throws Exception {
        try {
            if (messages[3].equals(algorithm) || messages[9].equals(algorithm)) {
                exerciseEncryption(engine);
            }
        }
        catch (Exception e) {
            throw e;
        }
    }

    private void exerciseEncryption(Encryption engine) throws Exception {
        byte[] buf = new byte[1536];
        engine.update(buf, 0, buf.length, buf, 0);
    }

    public final String algorithm;
    public final String transformation;
    public final Object provider;
    public final int keySize;
    public final int ivSize;

    private static final String[] messages;

    static {
        String[] strings = new String[10];
        int count = unpack("", 13, 57, strings, 0);
        unpack("", 14, 51, strings, count);
        messages = strings;
        NONE = new NullAlgorithmDescriptor(messages[4], "", null, 8, 1);
    }

    // Splits a packed string into length-prefixed chunks, removes the XOR mask from each
    // and stores them from the given index on; returns the next free index.
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int[] mask = {49, 27, 3, 120, 117, 117, 76};
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return index;
            }
            length = packed.charAt(start);
            start++;
        }
    }
}
