package com.elrorio.inet.keyexchange;

import com.elrorio.Digest;
import com.elrorio.DigestFactory;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DiffieHellman implements KeyExchange {

    private static final String tag;
    private static final BigInteger generator;
    private static final BigInteger prime;
    private static final int maxAttempts = 10;
    private static final String[] strings;

    @Override
    public DhKeyPair generateKeys() throws KeyExchangeException {
        String marker = DhKeyPair.getMarker();
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(strings[2]);
            keyGen.initialize(new DHParameterSpec(prime, generator));
            for (int i = 0; i < maxAttempts; i++) {
                KeyPair pair = keyGen.genKeyPair();
                BigInteger Y = ((DHPublicKey) pair.getPublic()).getY();
                if (isValidPublicValue(Y)) {
                    return new DhKeyPair(Y.toByteArray(), ((DHPrivateKey) pair.getPrivate()).getX().toByteArray());
                }
                if (marker == null) {
                    Preconditions.Flow.setMarker("");
                    break;
                }
            }
            throw new KeyExchangeException(strings[1]);
        } catch (Exception ex) {
            throw KeyExchangeException.wrap(ex);
        }
    }

    @Override
    public byte[] deriveSecret(DhKeyPair ourKeys, byte[] theirPublic, int length) throws KeyExchangeException {
        byte[] result;
        try {
            BigInteger X = new BigInteger(ourKeys.secretValue);
            BigInteger Y = new BigInteger(theirPublic);
            if (!isValidPublicValue(Y)) {
                throw new KeyExchangeException("Invalid public value");
            }
            byte[] sharedSecret = modPow(Y, X);
            result = deriveKeyMaterial(sharedSecret, length);
        } catch (Exception ex) {
            throw KeyExchangeException.wrap(ex);
        }
        if (Preconditions.Flow.getMarker() != null) {
            DhKeyPair.setMarker("");
        }
        return result;
    }

    private boolean isValidPublicValue(BigInteger publicValue) {
        return publicValue.compareTo(BigInteger.ONE) > 0 && publicValue.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    private byte[] modPow(BigInteger base, BigInteger exp) throws Exception {
        return base.modPow(exp, prime).toByteArray();
    }

    private byte[] deriveKeyMaterial(byte[] sharedSecret, int length) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(length);
        Digest digest = DigestFactory.createDigest();
        String marker = DhKeyPair.getMarker();
        bos.write(digest.digest(sharedSecret));
        while (bos.size() < length) {
            digest.reset();
            byte[] hash = digest.digest(bos.getBuffer(), 0, bos.size());
            if (marker == null) {
                break;
            }
            bos.write(hash);
        }
        return ArrayUtils.copy(bos.getBuffer(), 0, new byte[length], 0, length);
    }

    // decodes the obfuscated string table, first pool with key 107, second with key 89
    static {
        String[] decoded = new String[4];
        int count = 0;
        String pool = "";
        int poolLength = pool.length();
        int segmentLength = 2;
        int position = -1;
        int key = 107;
        boolean lastPool = false;
        while (true) {
            position++;
            char[] chars = pool.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 73;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 27;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < poolLength) {
                segmentLength = pool.charAt(position);
                continue;
            }
            if (lastPool) {
                break;
            }
            pool = "";
            poolLength = pool.length();
            segmentLength = 2;
            position = -1;
            key = 89;
            lastPool = true;
        }
        strings = decoded;
        tag = strings[0];
        generator = BigInteger.valueOf(2L);
        prime = new BigInteger(strings[3], 16);
    }
}
