/*
 * Rebuilds a DSA key pair from an SSH.com-style record. The key pair data holds one
 * length-prefixed string, and that string is parsed in turn as a run of multiple-precision
 * integers: one skipped value, then p, g, q, y and x. The public and private specs share the same
 * p, q and g. The algorithm name and the key pair label come from a string table filled at class
 * load.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {

    private static final String[] strings;

    private static final String algorithmName;

    public DSAFormat() {
    }

    @Override
    protected String getAlgorithm() {
        return strings[1];
    }

    @Override
    protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
        DataReader reader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
        // The outer reader only unwraps the inner blob; every number comes from the inner reader.
        DataReader keyReader = new DataReader(new ByteArrayInputStream(reader.readStringAsByteArray()));
        // The shared pending value from SSHComFormat is read once, before parsing.
        String prevMessageId = SSHComFormat.getPendingValue();
        // The first integer is consumed but not kept, so that the next read lands on p.
        keyReader.readMpint();
        // The reads run p, g, q, y, x, while the spec constructors take y or x first and then p,
        // q, g.
        BigInteger p = keyReader.readMpint();
        BigInteger g = keyReader.readMpint();
        BigInteger q = keyReader.readMpint();
        BigInteger y = keyReader.readMpint();
        BigInteger x = keyReader.readMpint();

        KeyPairSpec spec = new KeyPairSpec(strings[0],
                new DSAPublicKeySpec(y, p, q, g),
                new DSAPrivateKeySpec(x, p, q, g));
        // When a pending value exists, the Message flag is read and written back with the same
        // value.
        if (prevMessageId != null) {
            boolean initialized = Message.getInitialized();
            Message.setInitialized(initialized);
        }
        return spec;
    }

    /**
     * A one-character token is XORed against a fixed character; longer tokens are returned
     * unchanged.
     */
    private static char[] toChars(String encodedToken) {
        char[] charArray = encodedToken.toCharArray();
        if (charArray.length < 2) {
            charArray[0] ^= ' ';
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
            processedChars[charIndex] ^= (char) (constant ^ (charIndex % 7 == 0 ? 0x62
            : charIndex % 7 == 1 ? 0x45
            : charIndex % 7 == 2 ? 0x12
            : charIndex % 7 == 3 ? 0x09
            : charIndex % 7 == 4 ? 0x55
            : charIndex % 7 == 5 ? 0x7F
            : 0x20));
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
            decodedTokens[decodedTokenCount++] = decode(86, toChars(encodedString.substring(position, position + delimiter)));
            if ((position += delimiter) >= stringLength) {
                break;
            }
            delimiter = encodedString.charAt(position);
        }
        // The table is complete before algorithmName reads from it.
        strings = decodedTokens;
        algorithmName = strings[1];
    }

}
