/*
 * Rebuilds an RSA key pair from an SSH.com-style record. The key pair data wraps one
 * length-prefixed blob of multiple-precision integers, read as public exponent, private exponent
 * and modulus. The private spec holds only the modulus and the private exponent, with no CRT
 * values. After parsing, the method may also reset the pending value that SSHComFormat shares with
 * KeyFactory and DSAFormat.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {

    private static final String[] strings;

    private static final String algorithmName;

    public RSAFormat() {
    }

    @Override
    protected String getAlgorithm() {
        return strings[0];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The outer reader only unwraps the inner blob; every number comes from the inner reader.
        DataReader keyReader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        // The reads run e, d, n, while both spec constructors take the modulus first.
        BigInteger publicExponent = keyReader.readMpint();
        String prevMessageId = SSHComFormat.getPendingValue();
        BigInteger privateExponent = keyReader.readMpint();
        BigInteger n = keyReader.readMpint();
        KeyPairSpec kspec = (new KeyPairSpec(strings[1],
                new RSAPublicKeySpec(n, publicExponent),
                new RSAPrivateKeySpec(n, privateExponent)));
        // When the Message flag is unset, the pending value becomes an empty string. That value is
        // non-null, so a later KeyFactory.createKey fills only its first block.
        if (!Message.getInitialized()) {
            SSHComFormat.setPendingValue("");
        }
        return kspec;
    }

    /**
     * A one-character token is XORed against a fixed character; longer tokens are returned
     * unchanged.
     */
    private static char[] toChars(String encodedToken) {
        char[] charArray = encodedToken.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= 's';
        }
        return charArray;
    }

    /**
     * XORs each character with the constant and a value chosen by index modulo 7, then interns the
     * result.
     */
    private static String decode(int constant, char[] processedChars) {
        int bufferLength = processedChars.length;
        int charIndex = 0;
        while (bufferLength > charIndex) {
            processedChars[charIndex] ^= (char) (constant ^ (charIndex % 7 == 0 ? 0x17
            : charIndex % 7 == 1 ? 0x2A
            : charIndex % 7 == 2 ? 0x70
            : charIndex % 7 == 3 ? 0x17
            : charIndex % 7 == 4 ? 0x68
            : charIndex % 7 == 5 ? 0x6A
            : 0x73));
            charIndex++;
        }
        return new String(processedChars).intern();
    }

    static {
        String[] decodedTokens = new String[2];
        int decodedTokenCount = 0;
        String encodedString = "";
        int stringLength = "".length();
        char delimiter = 3;
        int position = -1;
        while (true) {
            position++;
            decodedTokens[decodedTokenCount++] = decode(94, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        // strings[0] is the algorithm name and strings[1] labels the key pair.
        strings = decodedTokens;
        algorithmName = strings[0];
    }

}
