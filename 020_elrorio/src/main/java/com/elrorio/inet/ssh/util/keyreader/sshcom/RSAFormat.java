/*
 * Restores an RSA key pair from a record's key-pair bytes. Those bytes hold one length-prefixed
 * string containing the public exponent, private exponent and modulus as multiple-precision
 * integers, in that order. The three values become matching public and private specs under a type
 * name from a string table, and getAlgorithm returns that table's second entry. As a side effect,
 * when RuntimeMarker holds a value, restoreKeyPair sets SSHComFormat's control flag, which
 * DataReader, KeyFactory and Record also read.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.RuntimeMarker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {
    private static final String algorithm;
    private static final String[] strings;

    public RSAFormat() {
    }

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // Only the inner string is parsed, so any bytes after it in the record data are ignored.
        reader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        // The modulus comes last in the data but first in both spec constructors, so the read
        // order here must not be changed to match them.
        BigInteger publicExponent = reader.readMpint();
        BigInteger privateExponent = reader.readMpint();
        boolean flag = getBranchFlag();
        BigInteger modulus = reader.readMpint();
        KeyPairSpec keyPairSpec = new KeyPairSpec(strings[0], new RSAPublicKeySpec(modulus, publicExponent), new RSAPrivateKeySpec(modulus, privateExponent));
        // The new flag value is the inverse of the branch flag read before the modulus. Later
        // getControlFlag checks in the other classes can take different paths after this call.
        if (RuntimeMarker.getValue() != null) {
            setControlFlag(!flag);
        }
        return keyPairSpec;
    }

    private static IOException passThrough(IOException exception) {
        return exception;
    }

    // Builds the string table used by this class.
    static {
        // Builds two entries with the shared chunk scheme: a first chunk of 3 chars, each later
        // length read from the char after the previous chunk, and each char XORed with key 1 and a
        // mask cycling every 7 positions.
        String[] table = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 3;
        int index = -1;

        while (true) {
            ++index;
            String chunk = encoded.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int key = 1;

            for (int n = 0; n < chars.length; ++n) {
                char ch = chars[n];
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 2;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 62;
                        break;
                    default:
                        mask = 103;
                }

                chars[n] = (char) (ch ^ key ^ mask);
            }

            String decoded = (new String(chars)).intern();
            table[count++] = decoded;
            if ((index += chunkLength) >= length) {
                break;
            }

            chunkLength = encoded.charAt(index);
        }

        strings = table;
        // Set only after strings is filled, so getAlgorithm returns the table's second entry.
        algorithm = strings[1];
    }
}
