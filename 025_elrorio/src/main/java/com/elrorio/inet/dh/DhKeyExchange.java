package com.elrorio.inet.dh;

import com.elrorio.Hash;
import com.elrorio.Hashes;
import com.elrorio.util.Parameters;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

public class DhKeyExchange implements KeyExchange {
    private static final String defaultLabel;
    private static final BigInteger generator;
    private static final BigInteger prime;
    private static final int maxAttempts = 10;
    private static final String[] strings;

    public DhKeyExchange() {
    }

    @Override
    public DhKeyPair generateKeyPair() throws KeyExchangeException {
        boolean checked = DhKeyPair.isChecked();

        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(strings[2]);
            keyPairGenerator.initialize(new DHParameterSpec(prime, generator));

            for (int attempt = 0; attempt < maxAttempts; ++attempt) {
                KeyPair keyPair = keyPairGenerator.genKeyPair();
                BigInteger publicValue = ((DHPublicKey) keyPair.getPublic()).getY();
                if (this.isValidPublicKey(publicValue)) {
                    DhKeyPair result = new DhKeyPair(publicValue.toByteArray(), ((DHPrivateKey) keyPair.getPrivate()).getX().toByteArray());
                    return result;
                }

                if (!checked) {
                    Parameters.setSharedStrings(new String[1]);
                    break;
                }
            }

            throw new KeyExchangeException(strings[3]);
        } catch (Exception e) {
            throw KeyExchangeException.wrap(e);
        }
    }

    @Override
    public byte[] deriveSecret(DhKeyPair keyPair, byte[] peerPublicKey, int length) throws KeyExchangeException {
        boolean checked = DhKeyPair.isChecked();
        byte[] secret;

        try {
            BigInteger privateValue = new BigInteger(keyPair.privateKey);
            BigInteger peerValue = new BigInteger(peerPublicKey);
            if (!this.isValidPublicKey(peerValue)) {
                throw new KeyExchangeException("Invalid peer public key");
            }

            byte[] sharedValue = this.modExp(peerValue, privateValue);
            secret = this.expandKey(sharedValue, length);
        } catch (Exception e) {
            throw KeyExchangeException.wrap(e);
        }

        if (Parameters.getSharedStrings() != null) {
            DhKeyPair.setChecked(!checked);
        }

        return secret;
    }

    private boolean isValidPublicKey(BigInteger value) {
        return value.compareTo(BigInteger.ONE) > 0 && value.compareTo(prime.subtract(BigInteger.ONE)) < 0;
    }

    private byte[] modExp(BigInteger base, BigInteger exponent) throws Exception {
        return base.modPow(exponent, prime).toByteArray();
    }

    private byte[] expandKey(byte[] seed, int length) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream(length);
        Hash hash = Hashes.newHash();
        boolean checked = DhKeyPair.isChecked();
        output.write(hash.digest(seed));

        // Appends the hash of everything produced so far until the requested length is reached.
        while (output.position() < length) {
            hash.reset();
            byte[] block = hash.digest(output.buffer(), 0, output.position());
            if (!checked) {
                break;
            }

            output.write(block);
        }

        byte[] result = ArrayUtils.copy(output.buffer(), 0, new byte[length], 0, length);
        return result;
    }

    static {
        // Decodes the string table from two encoded sources, each split into length-prefixed chunks.
        String[] decoded = new String[4];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        int key = 85;
        boolean lastSource = false;

        while (true) {
            ++offset;
            char[] chars = source.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;

            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 5;
                        break;
                    case 5:
                        mask = 3;
                        break;
                    default:
                        mask = 7;
                }

                chars[position] = (char) (chars[position] ^ (key ^ mask));
                ++position;
            } while (position < chars.length);

            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < sourceLength) {
                chunkLength = source.charAt(offset);
                continue;
            }

            if (lastSource) {
                break;
            }

            source = "";
            sourceLength = "".length();
            chunkLength = '\u0002';
            offset = -1;
            key = 30;
            lastSource = true;
        }

        strings = decoded;
        defaultLabel = strings[0];
        generator = BigInteger.valueOf(2L);
        prime = new BigInteger(strings[1], 16);
    }
}
