package com.elrorio.inet.mft.subsystems.authentication.keystore;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;

import org.bouncycastle.jce.spec.ElGamalParameterSpec;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

public abstract class KeyRingFactory {


    public static int instanceCount;

    public static KeyRingFactory forName(String name) {
        if (name.equalsIgnoreCase(strings[2])) {
            return new RsaKeyRingFactory();
        }
        if (name.equalsIgnoreCase(strings[3])) {
            return new DsaElGamalKeyRingFactory();
        }
        throw new IllegalArgumentException(strings[1] + name);
    }

    public abstract PGPSecretKeyRing generate(int keyLength, String identity) throws Exception;

    protected PGPKeyPair createElGamalSubKey(Date date, String provider) throws Exception {
        BigInteger g = new BigInteger(strings[4], 16);
        BigInteger p = new BigInteger(strings[5], 16);
        ElGamalParameterSpec elGamalParams = new ElGamalParameterSpec(p, g);
        return new PGPKeyPair(PGPPublicKey.ELGAMAL_ENCRYPT, generateKeyPair(strings[6], elGamalParams, 0), date, provider);
    }

    protected KeyPair generateKeyPair(String algorithm, AlgorithmParameterSpec paramSpec, int keyLength) throws Exception {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm, strings[0]);
        if (paramSpec != null) keyPairGenerator.initialize(paramSpec);
        if (keyLength != 0) keyPairGenerator.initialize(keyLength);
        return keyPairGenerator.generateKeyPair();
    }

    KeyRingFactory() {
    }

    static {
        PASSPHRASE = KeyRingFactory.decodeString(KeyRingFactory.decodeChars("")).toCharArray();
    }

    static final char[] PASSPHRASE;

    private static final String[] strings = {
            KeyRingFactory.decodeString(KeyRingFactory.decodeChars("")),
            KeyRingFactory.decodeString(KeyRingFactory.decodeChars("")),
            KeyRingFactory.decodeString(KeyRingFactory.decodeChars("")),
            KeyRingFactory.decodeString(KeyRingFactory.decodeChars("")),
            KeyRingFactory.decodeString(KeyRingFactory.decodeChars("")),
            KeyRingFactory.decodeString(KeyRingFactory.decodeChars("")),
            KeyRingFactory.decodeString(KeyRingFactory.decodeChars(""))
    };

    private static char[] decodeChars(String encoded) {
        char[] charArray = encoded.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 98;
        }
        return charArray;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 20 : i % 5 == 1 ? 37 : i % 5 == 2 ? 63 : i % 5 == 3 ? 33 : 98));
        }
        return new String(chars).intern();
    }

}
