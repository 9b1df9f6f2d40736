/*
 * Wraps another DataSource so that bytes written through it are encrypted and bytes read back are
 * decrypted, with a cipher built by CipherFactory2 from a fixed algorithm name, key, IV and
 * optional provider. Read and write permission checks pass straight to the wrapped source. Each
 * call to getInputStream or getOutputStream builds a new Cipher, so streams opened one after
 * another do not share cipher state. A static table of strings, filled once by unpack and decode,
 * supplies the assertion messages, the algorithm name used by the factory methods and the pieces
 * of toString.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CipherFactory2;
import com.elrorio.util.KeyDeriver;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class EncipheredSource implements DataSource {

    /**
     * Filled once in the static block and read only by index afterwards; both unpack calls
     * together must write no more than six entries.
     */
    private static final String[] strings;

    static {
        String[] unpacked = new String[6];
        // The first call writes from index 0 and returns the next free index, so the second call
        // appends its entries right after the first call's entries.
        int count = unpack("", 35, 125, unpacked, 0);
        unpack("", 12, 97, unpacked, count);
        strings = unpacked;
    }

    /**
     * The key must be exactly 16 bytes and the IV exactly 8 bytes, otherwise Assert rejects them
     * before any cipher is made; the provider is passed as null.
     */
    public static EncipheredSource blowfishSourceFor(DataSource source, byte[] key, byte[] iv) {
        Assert.areEqual(16L, key.length, strings[5]);
        Assert.areEqual(8L, iv.length, strings[0]);
        return new EncipheredSource(source, strings[2], key, iv, null);
    }

    public static EncipheredSource blowfishSourceFor(DataSource source, String password) {
        char[] chars = password.toCharArray();
        try {
            // Key and IV are both derived from the same password characters, only with different
            // lengths (16 and 8); any checked failure from KeyDeriver is rethrown unchecked.
            return blowfishSourceFor(source, KeyDeriver.deriveKey(chars, 16), KeyDeriver.deriveKey(chars, 8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final DataSource source;
    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;
    private final Provider provider;

    /**
     * Source, key and IV must be non-null and the algorithm must pass isValidString; the provider
     * is not checked and is handed to CipherFactory2 as given. The key and IV arrays are stored by
     * reference, so later changes to them by the caller affect ciphers made afterwards.
     */
    public EncipheredSource(DataSource source, String algorithm, byte[] key, byte[] iv, Provider provider) {
        Assert.notNull(source);
        this.source = source;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(iv);
        this.iv = iv;
        this.provider = provider;
    }

    @Override
    public boolean writeAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean readAllowed() {
        return source.readAllowed();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // The cipher is created before the wrapped stream is used, so a bad key or algorithm
        // surfaces here as an IOException rather than on the first read.
        return new CipherInputStream(source.getInputStream(), decryptCipher());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new CipherOutputStream(source.getOutputStream(), encryptCipher());
    }

    @Override
    public String toString() {
        // Joins the table strings with the wrapped source, the algorithm and the provider, which
        // prints as null when none was given.
        return new StringBuilder().append(strings[3]).append(source).append(strings[1]).append(algorithm).append('\'').append(strings[4]).append(provider).append('\'').append("").toString();
    }

    /**
     * Any exception from CipherFactory2 is turned into an IOException so the stream getters keep
     * their IOException-only signatures.
     */
    private Cipher encryptCipher() throws IOException {
        try {
            return CipherFactory2.encrypt(algorithm, key, iv, provider);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private Cipher decryptCipher() throws IOException {
        try {
            return CipherFactory2.decrypt(algorithm, key, iv, provider);
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    // Splits a packed constant into its length-prefixed parts and decodes each one
    private static int unpack(String packed, int firstLength, int seed, String[] target, int index) {
        // Parts are laid end to end; the first has length firstLength, and each later part is
        // preceded by one char whose numeric value is that part's length. For example, with
        // firstLength 3 the first part is chars 0 to 2, char 3 gives the length of the next part,
        // and that part starts at char 4.
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), seed);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            // Reached only while chars remain, so the length char exists; reading it and stepping
            // past it puts position at the start of the next part.
            length = packed.charAt(position);
            position++;
        }
    }

    // Reverses the XOR applied to string constants
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();

        for(int index = 0; chars.length > index; ++index) {
            char value = chars[index];
            int key;
            // The seven values repeat by position, so index 8 uses the same value as index 1
            // (103).
            switch(index % 7) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 34;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 6;
                    break;
                default:
                    key = 90;
            }

            // XOR with seed ^ key is its own inverse, so applying the same seed and sequence twice
            // gives back the input.
            chars[index] = (char)(value ^ (seed ^ key));
        }

        // Interning makes equal decoded strings share one instance.
        String decoded = (new String(chars)).intern();
        return decoded;
    }
}
