/*
 * Holds the values produced by a key exchange and rejects null for all of them except the host
 * key. buildMessage passes them, together with caller-supplied bytes, into a new
 * Pbkdf2KeyGenerator. The static initializer fills the label table that toString uses, and
 * toString prints the digest, the signature bytes and the host key but leaves the shared secret
 * out.
 */
package com.elrorio.inet;

import com.elrorio.Digest;
import com.elrorio.util.Preconditions;

import java.security.PublicKey;
import java.util.Arrays;

public class KeyExchangeResult {

    public final Digest exchangeHash;
    public final byte[] sharedSecret;
    public final byte[] signature;
    public final PublicKey hostKey;
    /**
     * Filled once when the class loads; toString reads entries 2, 1 and 0, in that order, as the
     * text placed before each field.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int position = -1;
        int key = 37;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 105;
                        break;
                    case 2:
                        mask = 18;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0018';
            position = -1;
            key = 106;
        }
        strings = decoded;
    }
    
    /**
     * The arrays are stored as given, so later changes made by the caller show through here.
     * hostKey is not null-checked, and a null key prints as "null" in toString.
     */
    public KeyExchangeResult(Digest exchangeHash, byte[] sharedSecret, byte[] signature, PublicKey hostKey) {
        Preconditions.requireNonNull(exchangeHash);
        this.exchangeHash = exchangeHash;
        Preconditions.requireNonNull(sharedSecret);
        this.sharedSecret = sharedSecret;
        Preconditions.requireNonNull(signature);
        this.signature = signature;
        this.hostKey = hostKey;
    }

    /**
     * Each call builds a separate generator over the same stored arrays and the given authData,
     * and none of them is copied here.
     */
    public Pbkdf2KeyGenerator buildMessage(byte[] authData) {
        return new Pbkdf2KeyGenerator(exchangeHash, sharedSecret, signature, authData);
    }

    /**
     * Arrays.toString prints each signature byte as a signed decimal, for example [1, -2]. The
     * closing brace is appended after the host key.
     */
    @Override
    public String toString() {
        return strings[2] + exchangeHash +
                strings[1] + Arrays.toString(signature) +
                strings[0] + hostKey + '}';
    }
}
