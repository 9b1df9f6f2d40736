package com.elrorio.inet.keyexchange;

import com.elrorio.sha1.Digest;
import com.elrorio.sha1.Sha1Digest;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.ByteArrays;
import com.elrorio.util.io.ByteArrayBuilder;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DhKeyAgreement implements KeyAgreement {
    private static final String algorithm;
    private static final BigInteger generator;
    private static final BigInteger prime;
    private static final int maxAttempts = 10;
    private static final String[] strings;

    public DhKeyAgreement() {
    }

    @Override
    public DhKeyPair generateKeyPair() throws KeyExchangeException {
        int counter = DhKeyPair.counter;

        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(algorithm);
            keyPairGenerator.initialize(new DHParameterSpec(prime, generator));

            for(int attempt = 0; attempt < 10; ++attempt) {
                KeyPair keyPair = keyPairGenerator.genKeyPair();
                BigInteger publicValue = ((DHPublicKey)keyPair.getPublic()).getY();
                if (counter == 0 && this.isValidPublicKey(publicValue)) {
                    return new DhKeyPair(publicValue.toByteArray(), ((DHPrivateKey)keyPair.getPrivate()).getX().toByteArray());
                }

                if (counter != 0) {
                    Message.flag = !Message.flag;
                    break;
                }
            }

            throw new KeyExchangeException(strings[0]);
        } catch (Exception e) {
            throw KeyExchangeException.wrap(e);
        }
    }

    @Override
    public byte[] computeSecret(DhKeyPair keyPair, byte[] peerPublicKey, int length) throws KeyExchangeException {
        int counter = DhKeyPair.counter;

        byte[] secret;
        try {
            BigInteger privateValue = new BigInteger(keyPair.privateKey);
            byte[] shared = this.modPow(new BigInteger(peerPublicKey), privateValue);
            secret = this.deriveKeyBytes(shared, length);
        } catch (Exception e) {
            throw KeyExchangeException.wrap(e);
        }

        if (Message.flag) {
            counter++;
            DhKeyPair.counter = counter;
        }

        return secret;
    }

    private boolean isValidPublicKey(BigInteger publicValue) {
        int counter = DhKeyPair.counter;
        int comparison = publicValue.compareTo(BigInteger.ONE);
        if (counter == 0) {
        if ( comparison <= 0 )
			return false;
            comparison = publicValue.compareTo(prime);
        }

        if (counter == 0) {
            return comparison < 0;
        }
        else return ( comparison & 1 )!= 0;
    }

    private byte[] modPow(BigInteger base, BigInteger exponent) throws Exception {
        return base.modPow(exponent, prime).toByteArray();
    }

    // Extends the digest output by hashing the accumulated bytes until the requested length is reached.
    private byte[] deriveKeyBytes(byte[] shared, int length) throws Exception {
        int counter = DhKeyPair.counter;
        ByteArrayBuilder builder = new ByteArrayBuilder(length);
        Digest digest = Sha1Digest.create();
        builder.write(digest.digest(shared));

        while(builder.size() < length) {
            digest.reset();
            byte[] block = digest.digest(builder.getBuffer(), 0, builder.size());
            if (counter != 0) {
                break;
            }
            builder.write(block);
        }

        return ByteArrays.copy(builder.getBuffer(), 0, new byte[length], 0, length);
    }

    // XOR-decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        algorithm = decode("");
        String[] decoded = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
        generator = BigInteger.valueOf(2L);
        prime = new BigInteger(strings[1], 16);
    }
}
