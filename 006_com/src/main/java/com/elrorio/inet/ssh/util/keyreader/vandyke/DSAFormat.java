package com.elrorio.inet.ssh.util.keyreader.vandyke;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.Assert;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public final class DSAFormat extends VanDykeFormat {
    private static final String typeName;
    private static final String privateTypeName;
    private static final String[] strings;

    @Override
    protected String getAlgorithm() {
        return DSAFormat.strings[5];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = readPublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = readPrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);

        return new KeyPairSpec(DSAFormat.strings[0], publicKeySpec, privateKeySpec);
    }

    private DSAPublicKeySpec readPublicKeySpec(byte[] publicKeyData) throws IOException {
        DataReader publicKeyReader = new DataReader(new ByteArrayInputStream(publicKeyData));
        String type = publicKeyReader.readString();
        Assert.isTrue(DSAFormat.strings[1].equalsIgnoreCase(type), DSAFormat.strings[4]);

        BigInteger p = publicKeyReader.readMpint();
        BigInteger q = publicKeyReader.readMpint();
        BigInteger g = publicKeyReader.readMpint();
        BigInteger Y = publicKeyReader.readMpint();

        return new DSAPublicKeySpec(Y, p, q, g);
    }

    private DSAPrivateKeySpec readPrivateKeySpec(byte[] privateKeyData, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader privateKeyReader = new DataReader(new ByteArrayInputStream(privateKeyData));
        String type = privateKeyReader.readString();
        Assert.isTrue(DSAFormat.strings[2].equalsIgnoreCase(type), DSAFormat.strings[3]);

        privateKeyReader.readMpint();
        privateKeyReader.readMpint();
        privateKeyReader.readMpint();
        BigInteger x = privateKeyReader.readMpint();

        return new DSAPrivateKeySpec(x, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }

    // Decodes the string table: each encoded part holds length-prefixed segments XOR-ed with a key
    static {
        String[] localStrings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int segmentLength = 3;
        int position = -1;
        int key = 73;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 103;
                        break;
                    case 1:
                        mask = 125;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            localStrings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 24;
            position = -1;
            key = 10;
            lastPart = true;
        }
        strings = localStrings;
        typeName = localStrings[0];
        privateTypeName = localStrings[1];
    }

}
