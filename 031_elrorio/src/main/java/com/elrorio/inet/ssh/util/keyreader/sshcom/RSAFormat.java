/*
 * Restores an RSA key pair from a Record's key blob, as the RSA case of SSHComFormat. The blob is
 * one length-prefixed string holding three mpints, read as public exponent, private exponent and
 * modulus. The modulus is shared by both specs. getAlgorithm supplies the name the parser matches
 * against the record's algorithm, and the same name labels the KeyPairSpec.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {

    private static final String algorithmName = unmask(toChars(""));

    protected String getAlgorithm() {
        return algorithmName;
    }

    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        int guard = SSHComFormat.flowGuard;
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // Unwraps the outer length-prefixed string, because the mpints sit inside it.
        reader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        BigInteger exponent = reader.readMpint();
        BigInteger d = reader.readMpint();
        BigInteger n = reader.readMpint();
        // The private spec holds only the modulus and private exponent, and any bytes after n in
        // the blob are left unread.
        KeyPairSpec spec = new KeyPairSpec(algorithmName, new RSAPublicKeySpec(n, exponent), new RSAPrivateKeySpec(n, d));
        if (Message.flag) {
            guard++;
            SSHComFormat.flowGuard = guard;
        }
        return spec;
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x45;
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
                    key = 99;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
