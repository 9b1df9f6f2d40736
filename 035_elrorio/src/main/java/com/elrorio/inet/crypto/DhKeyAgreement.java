package com.elrorio.inet.crypto;

import com.elrorio.CryptoProvider;
import com.elrorio.CryptoProviders;
import com.elrorio.util.ArrayUtil;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * Implementation of Diffie-Hellman key exchange.
 */
public class DhKeyAgreement implements KeyAgreement {

    private static final String[] STRINGS;
    private static final String NAME;
    private static final BigInteger GENERATOR;
    private static final BigInteger MODULUS;
    private static final int maxAttempts = 10;

    static {
        String[] table = new String[4];
        int count = decodeTable("", 2, 42, table, 0);
        decodeTable("", 256, 52, table, count);
        STRINGS = table;
        NAME = STRINGS[0];
        GENERATOR = BigInteger.valueOf(2);
        MODULUS = new BigInteger(STRINGS[2], 16);
    }

    // Splits the data into length-prefixed chunks and decodes each one into the table
    private static int decodeTable(String data, int chunkLength, int key, String[] table, int count) {
        int pos = 0;
        while (true) {
            table[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= data.length()) {
                return count;
            }
            chunkLength = data.charAt(pos);
            pos++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 56;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 25;
                    break;
                case 3:
                    mask = 38;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 18;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    @Override
    public KeyMaterial generateKeys() throws KeyAgreementException {
        String keyName = KeyMaterial.getTag();
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(STRINGS[3]);
            keyGen.initialize(new DHParameterSpec(MODULUS, GENERATOR));

            // retry until the generated public value lies strictly between 1 and the modulus
            for (int count = 0; count < maxAttempts; count++) {
                KeyPair keyPair = keyGen.genKeyPair();
                BigInteger publicKey = ((DHPublicKey) keyPair.getPublic()).getY();
                if (isValidPublicKey(publicKey)) {
                    return new KeyMaterial(publicKey.toByteArray(),
                        ((DHPrivateKey) keyPair.getPrivate()).getX().toByteArray());
                }
                if (keyName != null) {
                    Preconditions.Flow.setFlags(new String[3]);
                    break;
                }
            }
            throw new KeyAgreementException(STRINGS[1]);

        } catch (Exception e) {
            throw KeyAgreementException.wrap(e);
        }
    }

    @Override
    public byte[] deriveSecret(KeyMaterial keys, byte[] publicValue, int length) throws KeyAgreementException {
        KeyMaterial.getTag();
        byte[] result;
        try {
            BigInteger server_private_key = new BigInteger(keys.privateValue);
            BigInteger client_public_key = new BigInteger(publicValue);
            if (client_public_key.compareTo(BigInteger.ONE) <= 0 ||
                client_public_key.compareTo(MODULUS.subtract(BigInteger.ONE)) >= 0) {
                throw new KeyAgreementException("Invalid DH public value");
            }
            byte[] shared_secret = modPow(client_public_key, server_private_key);

            result = deriveKeyBytes(shared_secret, length);

        } catch (Exception e) {
            throw KeyAgreementException.wrap(e);
        }
        if (Preconditions.Flow.getFlags() != null) {
            KeyMaterial.setTag("");
        }
        return result;
    }

    private boolean isValidPublicKey(BigInteger publicKey) {
        return publicKey.compareTo(BigInteger.ONE) > 0 &&
            publicKey.compareTo(MODULUS) < 0;
    }

    private byte[] modPow(BigInteger base, BigInteger power) throws Exception {
        return base.modPow(power, MODULUS).toByteArray();
    }

    private byte[] deriveKeyBytes(byte[] secret, int length) throws Exception {
        ByteArrayOutputStream key = new ByteArrayOutputStream(length);
        CryptoProvider crypto = CryptoProviders.create();
        String keyName = KeyMaterial.getTag();
        key.write(crypto.digest(secret));

        // extend the key with digests of everything produced so far until it is long enough
        while (key.size() < length) {
            crypto.reset();
            byte[] fingerprint = crypto.digest(key.buffer(),0,key.size());
            if (keyName != null) {
                break;
            }
            key.write(fingerprint);
        }
        return ArrayUtil.copy(key.buffer(), 0, new byte[length], 0, length);
    }

}
