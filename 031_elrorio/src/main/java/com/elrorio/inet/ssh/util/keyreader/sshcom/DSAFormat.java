/*
 * Restores a DSA key pair from the key blob of a parsed Record, as the DSA case of SSHComFormat.
 * The blob is one length-prefixed string whose bytes hold mpints. One leading value is skipped,
 * then p, g, q, y and x are read in that order. Both specs share p, q and g. The algorithm name
 * labels the resulting KeyPairSpec, and getAlgorithm hands it to the parser to match against the
 * record's algorithm field.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

    private static final String algorithmName = unmask(toChars(""));

    protected String getAlgorithm() {
        return algorithmName;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        int guard = SSHComFormat.flowGuard;
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The key data is wrapped in an outer length-prefixed string, so a second reader over its
        // bytes is needed to reach the numbers.
        reader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        // This first mpint is read only to move past it, and its value is not used.
        reader.readMpint();
        BigInteger p = reader.readMpint();
        BigInteger g = reader.readMpint();
        BigInteger q = reader.readMpint();
        BigInteger y = reader.readMpint();
        BigInteger x = reader.readMpint();
        // The DSA spec constructors take (y or x, p, q, g), so q is passed before g even though g
        // was read first.
        KeyPairSpec spec = new KeyPairSpec(algorithmName, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
        if (guard != 0) {
            Message.flag = !Message.flag;
        }
        return spec;
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five fixed keys, cycling by index modulo 5, and
     * returns the interned string; the array passed in is changed.
     */
    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
