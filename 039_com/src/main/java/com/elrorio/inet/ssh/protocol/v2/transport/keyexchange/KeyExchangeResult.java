package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms.KeyFactory;
import com.elrorio.Hash;
import com.elrorio.util.Parameters;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeResult {

    public final Hash hash;
    public final byte[] sharedSecret;
    public final byte[] exchangeHash;
    public final PublicKey hostKey;

    public KeyExchangeResult(Hash hash, byte[] sharedSecret, byte[] exchangeHash, PublicKey hostKey) {
        Parameters.assertNotNull(hash);
        this.hash = hash;
        Parameters.assertNotNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Parameters.assertNotNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        this.hostKey = hostKey;
    }

    public KeyFactory asKeyFactory(byte[] firstExchangeHash) {
        return new KeyFactory(hash, sharedSecret, exchangeHash, firstExchangeHash);
    }

    @Override
    public String toString() {
        return strings[3] +
            hash +
            strings[2] +
            Arrays.toString(exchangeHash) +
            strings[1] +
            hostKey +
            '}';
    }

    private static final String[] strings;
    static {
        String[] strs = new String[4];
        int row = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 15;
        int position = -1;
        int seed = 29;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XOR-ed with the part's seed and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 104;
                        break;
                    case 2:
                        key = 71;
                        break;
                    case 3:
                        key = 5;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 13;
                        break;
                    default:
                        key = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strs[row++] = new String(chars).intern();

            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = 15;
            position = -1;
            seed = 38;
            secondPart = true;
        }
        strings = strs;
    }
}
