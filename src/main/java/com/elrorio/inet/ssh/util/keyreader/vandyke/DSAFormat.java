package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public final class DSAFormat extends VanDykeFormat {

    private static final String algorithmName;
    private static final String privateKeyTag;

    @Override
    protected String getAlgorithm() {
        return lookupStrings[3];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec pub = parsePublicKey(record.getPublicKeyData());
        DSAPrivateKeySpec priv = parsePrivateKey(record.getPrivateKeyData(), pub);

        return new KeyPairSpec(algorithmName, pub, priv);
    }

    private DSAPublicKeySpec parsePublicKey(byte[] publicKeyData) throws IOException {
        DataReader r = new DataReader(new ByteArrayInputStream(publicKeyData));
        String keyTypeName = r.readString();
        Assert.isTrue(keyTypeName.equalsIgnoreCase(lookupStrings[5]), lookupStrings[2]);

        BigInteger p = r.readMpint();
        BigInteger q = r.readMpint();
        BigInteger g = r.readMpint();
        BigInteger y = r.readMpint();

        return new DSAPublicKeySpec(y, p, q, g);
    }

    private DSAPrivateKeySpec parsePrivateKey(byte[] privateKeyData, DSAPublicKeySpec pubKey) throws IOException {
        DataReader r = new DataReader(new ByteArrayInputStream(privateKeyData));
        String keyTypeName = r.readString();
        Assert.isTrue(privateKeyTag.equalsIgnoreCase(keyTypeName), lookupStrings[0]);

        r.readMpint(); // Don't use p, q, g from the private key data
        r.readMpint(); // Don't use p, q, g from the private key data
        r.readMpint(); // Don't use p, q, g from the private key data
        BigInteger x = r.readMpint();

        return new DSAPrivateKeySpec(x, pubKey.getP(), pubKey.getQ(), pubKey.getG());
    }

    private static final String[] lookupStrings;

    // Decodes the class's string table.
    static {
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0018';
        int pos = -1;
        outer:
        while (true) {
            int key = 35;
            pos++;
            String part = packed.substring(pos, pos + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 9;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 2;
                            break;
                        case 4:
                            mask = 124;
                            break;
                        case 5:
                            mask = 29;
                            break;
                        default:
                            mask = 9;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String decoded = new String(chars).intern();
                if (stage == 0) {
                    strings[count++] = decoded;
                    if ((pos += partLength) >= packedLength) {
                        lookupStrings = strings;
                        algorithmName = strings[4];
                        privateKeyTag = strings[1];
                        break outer;
                    }
                    partLength = packed.charAt(pos);
                } else {
                    strings[count++] = decoded;
                    if ((pos += partLength) < packedLength) {
                        partLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    partLength = '\u0003';
                    pos = -1;
                }
                key = 119;
                pos++;
                part = packed.substring(pos, pos + partLength);
                stage = 0;
            }
        }
    }
}
