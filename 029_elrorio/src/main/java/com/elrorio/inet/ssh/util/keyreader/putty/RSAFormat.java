package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.ObjectChecks;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends PuttyFormat {

    private static final String algorithmName;

    private static final String[] strings3;

    // decodes the string constants of this class
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0003';
        int pos = -1;
        int key = 36;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 15;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 59;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < dataLength) {
                partLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0007';
            pos = -1;
            key = 2;
            secondPart = true;
        }
        strings3 = decoded;
        algorithmName = strings3[4];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        RSAPublicKeySpec publicKeySpec = parsePublicKey(record.getPublicKeyData());
        RSAPrivateKeySpec privateKeySpec = parsePrivateKey(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(strings3[0], publicKeySpec, privateKeySpec);
    }

    @Override
    protected String getSshAlgorithm() {
        return algorithmName;
    }

    private RSAPublicKeySpec parsePublicKey(byte[] publicKeyData) throws IOException {
        DataReader dr = new DataReader(new ByteArrayInputStream(publicKeyData));

        String id = dr.readString();
        ObjectChecks.checkArgument(strings3[3].equalsIgnoreCase(id), strings3[2]);

        BigInteger publicExponent = dr.readMpint();
        BigInteger modulus = dr.readMpint();

        return new RSAPublicKeySpec(modulus, publicExponent);
    }

    private RSAPrivateKeySpec parsePrivateKey(byte[] privateKeyData, RSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader dr = new DataReader(new ByteArrayInputStream(privateKeyData));

        BigInteger privateExponent = dr.readMpint();

        // the remaining private values are read but not used
        dr.readMpint();
        dr.readMpint();
        dr.readMpint();

        return new RSAPrivateKeySpec(publicKeySpec.getModulus(), privateExponent);
    }
}
