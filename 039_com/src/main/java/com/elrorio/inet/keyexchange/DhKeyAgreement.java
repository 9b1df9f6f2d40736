package com.elrorio.inet.keyexchange;

import com.elrorio.Digest;
import com.elrorio.Digests;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * The <code>DhKeyAgreement</code> class implements the Diffie-Hellman (DH) key
 * agreement.
 * <p/>
 * Typical usage:
 *
 * <pre>
 * DhKeyAgreement dh = new DhKeyAgreement();
 * DhKeyPair keyPair = dh.generateKeyPair();
 * byte[] secret = dh.deriveSecret(keyPair, theirPublicKey, keyLength);
 * </pre>
 */
public class DhKeyAgreement implements KeyAgreement {

    private static final BigInteger GENERATOR;
    private static final BigInteger PRIME;
    private static final int MAX_ATTEMPTS = 10;
    private static final String[] STRINGS;
    private static final String LABEL;

    // Decodes the string table and sets up the DH group parameters.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0100';
        int offset = -1;
        outer:
        while (true) {
            int key = 106;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int currentKey = key;
                int checkLength;
                if (charCount <= 1) {
                    checkLength = 0;
                } else {
                    checkLength = 1;
                }
                while (true) {
                    if (checkLength != 0) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    LABEL = STRINGS[1];
                                    GENERATOR = BigInteger.valueOf(2L);
                                    PRIME = new BigInteger(STRINGS[0], 16);
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '=';
                                    offset = -1;
                                    break;
                            }
                            key = 84;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            mode = 0;
                            break;
                        }
                        checkLength = 0;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        char original = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 94;
                                break;
                            case 1:
                                mask = 58;
                                break;
                            case 2:
                                mask = 92;
                                break;
                            case 3:
                                mask = 82;
                                break;
                            case 4:
                                mask = 60;
                                break;
                            case 5:
                                mask = 37;
                                break;
                            default:
                                mask = 10;
                                break;
                        }
                        chars[position] = (char) (original ^ (currentKey ^ mask));
                        index++;
                        if (currentKey != 0) {
                            checkLength = 1;
                            break;
                        }
                        position = currentKey;
                    }
                }
            }
        }
    }

    @Override
    public DhKeyPair generateKeyPair() throws KeyExchangeException {
        Parameters[] params = DhKeyPair.getParameterCache();
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(STRINGS[3]);
            DHParameterSpec dhSpec = new DHParameterSpec(PRIME, GENERATOR);
            keyGen.initialize(dhSpec);

            int attempts = 0;
            while (attempts < MAX_ATTEMPTS) {
                KeyPair keyPair = keyGen.genKeyPair();
                DHPublicKey publicKey = (DHPublicKey) keyPair.getPublic();
                DHPrivateKey privateKey = (DHPrivateKey) keyPair.getPrivate();

                BigInteger publicValue = publicKey.getY();

                if (isValidPublicValue(publicValue)) {
                    return new DhKeyPair(publicValue.toByteArray(), privateKey.getX().toByteArray());
                }
                attempts++;

                if (params != null) {
                    continue;
                }
                boolean flag;
                try {
                    flag = Parameters.isFlagSet();
                } catch (Exception ex) {
                    throw wrapException(ex);
                }
                Parameters.setFlag(flag);
                break;
            }
            throw new KeyExchangeException(STRINGS[2]);
        } catch (Exception ex) {
            throw KeyExchangeException.wrapException(ex);
        }
    }

    @Override
    public byte[] deriveSecret(DhKeyPair privateKey, byte[] publicKey, int keyLength) throws KeyExchangeException {
        DhKeyPair.getParameterCache();
        byte[] b;
        try {
            BigInteger x = new BigInteger(privateKey.privateKey);
            BigInteger y = new BigInteger(publicKey);
            b = expandKey(modExp(y, x), keyLength);
        } catch (Exception ex) {
            throw KeyExchangeException.wrapException(ex);
        }

        if (!Parameters.isFlagSet()) {
            DhKeyPair.setParameterCache(new Parameters[5]);
        }

        return b;
    }

    private boolean isValidPublicValue(BigInteger y) {
        return (y.compareTo(BigInteger.ONE) > 0) && (y.compareTo(PRIME) < 0);
    }

    private byte[] modExp(BigInteger y, BigInteger x) throws Exception {
        return y.modPow(x, PRIME).toByteArray();
    }

    // Stretches the shared secret to requiredLength bytes by repeatedly hashing the output collected so far.
    private byte[] expandKey(byte[] b, int requiredLength) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(requiredLength);
        Parameters[] params = DhKeyPair.getParameterCache();

        Digest sha1 = Digests.newDigest();

        baos.write(sha1.digest(b));
        while (baos.position() < requiredLength) {
            sha1.reset();
            byte[] digest = sha1.digest(baos.buffer(), 0, baos.position());
            try {
                if (params == null) {
                    break;
                }
                baos.write(digest);
                if (params != null) {
                    continue;
                }
            } catch (Exception ex) {
                throw wrapException(ex);
            }
            break;
        }
        return ArrayUtils.copyInto(baos.buffer(), 0, new byte[requiredLength], 0, requiredLength);
    }

    private static Exception wrapException(Exception cause) {
        return cause;
    }
}
