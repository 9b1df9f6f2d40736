/*
 * Restores a DSA key pair from a record's key-pair bytes, which hold one length-prefixed byte
 * string containing six multiple-precision integers. restoreKeyPair unwraps that string with one
 * DataReader and reads the integers with a second one. It skips the first integer and turns the
 * rest into matching public and private specs. The type name passed to KeyPairSpec and the value
 * getAlgorithm returns both come from a string table built when the class loads.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;
import com.elrorio.util.RuntimeMarker;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {
    private static final String algorithm;
    private static final String[] strings;

    public DSAFormat() {
    }

    @Override
    protected String getAlgorithm() {
        return algorithm;
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        boolean flag = getControlFlag();
        // The outer reader only pulls one int-length-prefixed string, and a second reader walks
        // its contents, so any bytes after that string in the record data are never read.
        reader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        // The first value is not used.
        reader.readMpint();
        BigInteger p = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger y = reader.readMpint();
        BigInteger x = reader.readMpint();
        // The data stores p, g, q, but both spec constructors take (y or x, p, q, g), so the
        // reordering happens here in the argument lists.
        KeyPairSpec keyPairSpec = new KeyPairSpec(strings[0], new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
        if (!flag) {
            RuntimeMarker.setValue("");
        }
        return keyPairSpec;
    }

    // Builds the string table used by this class.
    static {
        // Each table entry is cut from one encoded string. The first chunk is 3 chars long, and
        // each later chunk's length is the char just after the previous chunk, which the next
        // ++index skips. Each char is XORed with key 20 and a mask that cycles every 7 positions.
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
            int key = 20;

            for (int n = 0; n < chars.length; ++n) {
                char ch = chars[n];
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 45;
                        break;
                    case 2:
                        mask = 87;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 15;
                }

                chars[n] = (char) (ch ^ key ^ mask);
            }

            String decoded = (new String(chars)).intern();
            table[count++] = decoded;
            // The loop ends when index passes the end, so the table holds one entry per chunk, and
            // the two-slot array fits at most two chunks.
            if ((index += chunkLength) >= length) {
                break;
            }

            chunkLength = encoded.charAt(index);
        }

        strings = table;
        // Assigned after strings is filled, so getAlgorithm returns the table's second entry.
        algorithm = strings[1];
    }
}
