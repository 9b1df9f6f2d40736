package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Digest;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.util.Parameters;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeResult {

    private static final String[] STRINGS;

    static {
        // Unpacks the encoded string table
        String[] strings = new String[4];
        int count = unpack("", 10, 83, strings, 0);
        unpack("", 24, 27, strings, count);
        STRINGS = strings;
    }

    public final Digest hash;
    public final byte[] sharedSecret;
    public final byte[] exchangeHash;
    public final PublicKey hostKey;

    public KeyExchangeResult(Digest hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        Parameters.assertNotNull(hash);
        this.hash = hash;
        Parameters.assertNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Parameters.assertNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        this.hostKey = hostKey;
    }

    public KeyFactory asKeyFactory(byte[] sessionIdentifier) {
        return new KeyFactory(hash, sharedSecret, exchangeHash, sessionIdentifier);
    }

    @Override
    public String toString() {
        return STRINGS[2] +
                hash +
                STRINGS[3] + Arrays.toString(exchangeHash) +
                STRINGS[0] + hostKey +
                '}';
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decode(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= length) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 121;
                    break;
                case 1:
                    mask = 105;
                    break;
                case 2:
                    mask = 106;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 57;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
