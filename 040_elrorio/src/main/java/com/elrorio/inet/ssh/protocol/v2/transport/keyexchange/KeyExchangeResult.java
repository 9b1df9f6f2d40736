package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.hashing.HashFunction;
import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.util.Checks;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeResult {

    public final HashFunction hash;
    public final byte[] sharedSecret;
    public final byte[] exchangeHash;
    public final PublicKey hostKey;
    private static final String[] strings;

    // decodes the string constants, packed in two parts with their own keys
    static {
        String[] decoded = new String[4];
        int count = 0;
        String[] packedParts = {"", ""};
        int[] partKeys = {54, 52};
        for (int part = 0; part < packedParts.length; part++) {
            String packed = packedParts[part];
            int chunkLength = 15;
            int position = 0;
            while (true) {
                char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 115;
                            break;
                        case 1:
                            mask = 20;
                            break;
                        case 2:
                            mask = 33;
                            break;
                        case 3:
                            mask = 50;
                            break;
                        case 4:
                            mask = 100;
                            break;
                        case 5:
                            mask = 101;
                            break;
                        default:
                            mask = 47;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (partKeys[part] ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= packed.length()) {
                    break;
                }
                chunkLength = packed.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }

    public KeyExchangeResult(HashFunction hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        Checks.notNull(hash);
        this.hash = hash;
        Checks.notNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Checks.notNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        this.hostKey = hostKey;
    }

    public KeyFactory asKeyFactory(byte[] sessionIdentifier) {
        return new KeyFactory(hash, sharedSecret, exchangeHash, sessionIdentifier);
    }

    @Override
    public String toString() {
        return strings[3]
                + hash
                + strings[0] + Arrays.toString(exchangeHash)
                + strings[1] + hostKey
                + '}';
    }
}
