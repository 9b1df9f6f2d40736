package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.Preconditions;
import com.elrorio.StreamDigest;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeResult {

    public final StreamDigest hash;
    public final byte[] sharedSecret;
    public final byte[] exchangeHash;
    public final PublicKey hostKey;

    private static final String[] decodedStrings = decodeStrings();

    public KeyExchangeResult(StreamDigest hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        Preconditions.requireNonNull(hash);
        this.hash = hash;
        Preconditions.requireNonNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Preconditions.requireNonNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        this.hostKey = hostKey;
    }

    public KeyFactory asKeyFactory(byte[] sessionId) {
        return new KeyFactory(this.hash, this.sharedSecret, this.exchangeHash, sessionId);
    }

    @Override
    public String toString() {
        StringBuilder bld = new StringBuilder();
        return bld.append(decodedStrings[1]).append(hash).append(decodedStrings[2]).append(Arrays.toString(exchangeHash)).append(decodedStrings[3]).append(hostKey).append('}').toString();
    }

    private static String[] decodeStrings() {
        String[] strings = new String[4];
        int count = unpackStrings("", '\u000f', 5, strings, 0);
        unpackStrings("", '\u000f', 112, strings, count);
        return strings;
    }

    // Splits a packed string into length-prefixed chunks and decodes each chunk with the given key
    private static int unpackStrings(String packed, int firstLength, int key, String[] out, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            out[index++] = decodeString(key, prepareChars(packed.substring(position, position + length)));
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 9;
        }
        return chars;
    }

    private static String decodeString(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 9;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
