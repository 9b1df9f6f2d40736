package com.elrorio.inet;

import com.elrorio.DefaultDigest;
import com.elrorio.Digest;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DiffieHellmanExchange implements KeyExchange2 {

    private static final String algorithm;
    private static final BigInteger generator;
    private static final BigInteger prime;
    private static final int maxAttempts = 10;

    @Override
    public KeyPairData generateKeyPair() throws CryptoException {
        boolean loopbreak = false;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm);
            DHParameterSpec spec = new DHParameterSpec(prime, DiffieHellmanExchange.generator);
            generator.initialize(spec);
            int i = 0;
            while (!loopbreak && i < maxAttempts) {
                KeyPair keyPair = generator.genKeyPair();
                BigInteger publicValue = ((DHPublicKey)keyPair.getPublic()).getY();
                if (isValidPublicKey(publicValue)) {
                    return new KeyPairData(
                            publicValue.toByteArray(),
                            ((DHPrivateKey)keyPair.getPrivate()).getX().toByteArray()
                    );
                }
                i++;
                if (FileEntry.accessCount != 0) {
                    AbstractEvent.counter++;
                    loopbreak = true;
                }
            }
            throw new CryptoException(labels);
        } catch (Exception e) {
            throw CryptoException.wrap(e);
        }
    }

    @Override
    public byte[] deriveSharedKey(KeyPairData keyPairData, byte[] otherKey, int keySize) throws CryptoException {
        try {
            BigInteger privateValue = new BigInteger(keyPairData.privateKey);
            BigInteger publicValue = new BigInteger(otherKey);
            if (!isValidPublicKey(publicValue)) {
                throw new IllegalArgumentException();
            }
            return expandKey(modPow(publicValue, privateValue), keySize);
        } catch (Exception e) {
            throw CryptoException.wrap(e);
        }
    }

    private boolean isValidPublicKey(BigInteger publicKey) {
        return publicKey.compareTo(BigInteger.ONE) > 0 &&
                publicKey.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    private byte[] modPow(BigInteger base, BigInteger exp) throws Exception {
        return base.modPow(exp, prime).toByteArray();
    }

    // hashes repeatedly over the accumulated output until keySize bytes are available
    private byte[] expandKey(byte[] key, int keySize) throws Exception {
        boolean loopbreak = false;
        ByteArrayOutputStream output = new ByteArrayOutputStream(keySize);
        Digest digest = new DefaultDigest();
        output.write(digest.digest(key));
        while (!loopbreak && output.size() < keySize) {
            digest.reset();
            output.write(digest.digest(output.getBuffer(), 0, output.size()));
            loopbreak = FileEntry.accessCount != 0;
        }
        return ArrayTools.copy(output.getBuffer(), 0, new byte[keySize], 0, keySize);
    }

    // === Obfuscated strings ===
    private static final String labels;

    private static char[] toChars(String input) {
        char[] data = input.toCharArray();
        if (data.length < 2) {
            data[0] ^= (char) 0x5f;
        }
        return data;
    }

    private static String unmask(char[] data) {
        char[] result = data;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x41; break;
                case 1: key = 0x2c; break;
                case 2: key = 0x76; break;
                case 3: key = 0x2c; break;
                default: key = 0x5f; break;
            }
            result[i] = (char)(result[i] ^ key);
        }
        return new String(result).intern();
    }

    static {
        labels = unmask(toChars(""));
        algorithm = unmask(toChars(""));
        generator = BigInteger.valueOf(2L);
        prime = new BigInteger(unmask(toChars("")), 16);
    }
}
