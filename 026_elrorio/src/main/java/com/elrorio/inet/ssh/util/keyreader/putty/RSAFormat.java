package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {
    private static final String KEY_TYPE_NAME;
    private static final String ALGORITHM_NAME;
    private static final String[] lookupStrings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0003';
        int position = -1;
        outer: while (true) {
            int key = 19;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int unusedMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String text = new String(buffer).intern();
                            int limitSpare = limit;
                            switch (currentMode) {
                                case 0:
                                    {
                                        decoded[count++] = text;
                                        if ((position += chunkLength) < encodedLength) {
                                            chunkLength = encoded.charAt(position);
                                            break;
                                        }
                                        lookupStrings = decoded;
                                        String[] strings = RSAFormat.lookupStrings;
                                        KEY_TYPE_NAME = strings[4];
                                        ALGORITHM_NAME = strings[0];
                                        break outer;
                                    }
                                default:
                                    decoded[count++] = text;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    chunkLength = '\u0003';
                                    position = -1;
                                    break;
                            }
                            key = 15;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int xorKey = currentKey;
                    char[] target = buffer;
                    int offset = index;
                    while (true) {
                        char[] targetCopy = target;
                        int offsetCopy = offset;
                        int xorKeyCopy = xorKey;
                        char current = target[offset];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 119;
                                break;
                            case 1:
                                salt = 114;
                                break;
                            case 2:
                                salt = 94;
                                break;
                            case 3:
                                salt = 40;
                                break;
                            case 4:
                                salt = 39;
                                break;
                            case 5:
                                salt = 127;
                                break;
                            default:
                                salt = 43;
                                break;
                        }
                        targetCopy[offsetCopy] = (char) (current ^ (xorKeyCopy ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        xorKey = currentKey;
                        target = buffer;
                        offset = currentKey;
                    }
                }
            }
        }
    }


    public RSAFormat() {
    }

    @Override
    protected KeyPair keyPairFor(byte[] publicKeyData, byte[] privateKeyData) throws Exception {
        RSAPublicKeySpec publicKeySpec = parsePublicKey(publicKeyData);
        RSAPrivateKeySpec privateKeySpec = parsePrivateKey(privateKeyData, publicKeySpec);

        return new KeyPairSpec(lookupStrings[3], publicKeySpec, privateKeySpec).toKeyPair();
    }

    @Override
    protected String sshAlgorithm() {
        return lookupStrings[1];
    }

    private RSAPublicKeySpec parsePublicKey(byte[] data) throws IOException {
        DataReader stream = new DataReader(new ByteArrayInputStream(data));
        String algorithm = stream.readString();

        Assert.isTrue(KEY_TYPE_NAME.equalsIgnoreCase(algorithm), lookupStrings[2]);

        BigInteger exponent = stream.readMpint();
        BigInteger modulus = stream.readMpint();

        return new RSAPublicKeySpec(modulus, exponent);
    }

    private RSAPrivateKeySpec parsePrivateKey(byte[] data, RSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader stream = new DataReader(new ByteArrayInputStream(data));
        BigInteger privateExponent = stream.readMpint();

        @SuppressWarnings("unused") BigInteger primeOne = stream.readMpint();
        @SuppressWarnings("unused") BigInteger primeTwo = stream.readMpint();
        @SuppressWarnings("unused") BigInteger crtCoefficient = stream.readMpint();

        return new RSAPrivateKeySpec(publicKeySpec.getModulus(), privateExponent);
    }

}
