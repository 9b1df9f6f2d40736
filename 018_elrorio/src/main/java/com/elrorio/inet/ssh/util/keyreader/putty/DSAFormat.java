package com.elrorio.inet.ssh.util.keyreader.putty;

import com.elrorio.Preconditions2;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends PuttyFormat {

    private static final String algorithmName;
    private static final String sshAlgorithmName;
    private static final String[] strings;


    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DSAPublicKeySpec publicKeySpec = restorePublicKeySpec(record.getPublicKeyData());
        DSAPrivateKeySpec privateKeySpec = restorePrivateKeySpec(record.getPrivateKeyData(), publicKeySpec);
        return new KeyPairSpec(strings[4], publicKeySpec, privateKeySpec);
    }


    @Override
    protected String getSshAlgorithm() {
        return sshAlgorithmName;
    }


    protected DSAPublicKeySpec restorePublicKeySpec(byte[] sshPublicKey) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(sshPublicKey));
        String publicKeyType = reader.readString();
        Preconditions2.checkArgument(strings[3].equalsIgnoreCase(publicKeyType), strings[1]);
        BigInteger prime = reader.readMpint();
        BigInteger subPrime = reader.readMpint();
        BigInteger base = reader.readMpint();
        BigInteger publicExponent = reader.readMpint();
        return new DSAPublicKeySpec(publicExponent, prime, subPrime, base);
    }


    protected DSAPrivateKeySpec restorePrivateKeySpec(byte[] key, DSAPublicKeySpec publicKeySpec) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(key));
        BigInteger privateExponent = reader.readMpint();
        return new DSAPrivateKeySpec(privateExponent, publicKeySpec.getP(), publicKeySpec.getQ(), publicKeySpec.getG());
    }


    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }


    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0: mask = 15; break;
                case 1: mask = 49; break;
                case 2: mask = 33; break;
                case 3: mask = 12; break;
                case 4: mask = 2; break;
                case 5: mask = 51; break;
                default: mask = 52; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }


    static {
        // decode the string table in two passes, each with its own key
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        outer:
        while (true) {
            int key = 34;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0: {
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    }
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0007';
                        pos = -1;
                        break;
                }
                key = 17;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }

        strings = decoded;

        algorithmName = strings[0];
        sshAlgorithmName = strings[2];
    }
}
