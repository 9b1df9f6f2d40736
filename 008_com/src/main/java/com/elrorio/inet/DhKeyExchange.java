package com.elrorio.inet;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DhKeyExchange implements SessionCodec {

    private static final String algorithm = decode(toChars(""));
    private static final BigInteger generator = BigInteger.valueOf(2L);
    private static final BigInteger prime = new BigInteger(decode(toChars("")), 16);
    private static final int maxAttempts = 10;
    private static final String errorMessage = decode(toChars(""));

    @Override
    public ByteArrayPair createSession() throws WrappedIOException2 {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm);
            keyGen.initialize(new DHParameterSpec(prime, generator));

            for (int attempts = 0; attempts < maxAttempts; attempts++) {
                KeyPair keyPair = keyGen.genKeyPair();
                BigInteger publicKey = ((DHPublicKey) keyPair.getPublic()).getY();

                if (isValidPublicKey(publicKey)) {
                    byte[] encoded = publicKey.toByteArray();
                    byte[] secret = ((DHPrivateKey) keyPair.getPrivate()).getX().toByteArray();
                    return new ByteArrayPair(encoded, secret);
                }
            }

            throw new WrappedIOException2(errorMessage);
        } catch (Exception e) {
            throw WrappedIOException2.rethrow(e);
        }
    }

    @Override
    public byte[] transform(ByteArrayPair keys, byte[] key, int desiredLength) throws WrappedIOException2 {
        try {
            BigInteger privateKey = new BigInteger(keys.second);
            BigInteger publicKey = new BigInteger(key);
            if (!isValidPublicKey(publicKey)) {
                throw new WrappedIOException2("Invalid DH public key");
            }
            byte[] sharedSecret = modPow(publicKey, privateKey);
            return expand(sharedSecret, desiredLength);
        } catch (Exception e) {
            throw WrappedIOException2.rethrow(e);
        }
    }

    private boolean isValidPublicKey(BigInteger publicKey) {
        return publicKey.compareTo(BigInteger.ONE) > 0 && publicKey.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    private byte[] modPow(BigInteger base, BigInteger privateKey) throws Exception {
        return base.modPow(privateKey, prime).toByteArray();
    }

    private byte[] expand(byte[] input, int desiredLength) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(desiredLength);
        com.elrorio.HashAlgorithm hasher = new com.elrorio.DefaultHashAlgorithm();
        buffer.write(hasher.digest(input));

        while (buffer.size() < desiredLength) {
            hasher.reset();
            byte[] digest = hasher.digest(buffer.getBuffer(), 0, buffer.size());
            buffer.write(digest);
        }

        return ArrayTools.copy(buffer.getBuffer(), 0, new byte[desiredLength], 0, desiredLength);
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 19;
        }
        return chars;
    }

    private static String decode(char[] in){
        // XOR with a repeating five-character key
        for (int i = 0, l = in.length; i < l; i++)
            in[i] ^= (i % 5 == 0 ? 33 : i % 5 == 1 ? 72 : i % 5 == 2 ? 3 : i % 5 == 3 ? 109 : 19);
        return new String(in).intern();
    }
}
