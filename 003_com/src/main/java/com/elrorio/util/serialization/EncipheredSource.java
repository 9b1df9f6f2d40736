/*
 * Wraps another DataSource so that bytes read from it are deciphered and bytes written to it are
 * enciphered with a javax.crypto Cipher. The algorithm name, key, initialization vector and
 * optional provider are fixed at construction. Each call to getInputStream or getOutputStream
 * builds a fresh Cipher through CipherTools and wraps the base stream in a CipherInputStream or
 * CipherOutputStream. Read and write permissions are simply those of the base source. The static
 * factories build Blowfish setups, either from raw key material or from a password.
 */
package com.elrorio.util.serialization;

import com.elrorio.util.io.DataSource;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.crypto.CipherTools;
import com.elrorio.util.crypto.CipherTools$CreationException;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class EncipheredSource
        implements DataSource {

    public static EncipheredSource createBlowfishSource(DataSource base,
            byte[] key,
            byte[] iv) {

        // The raw-key factory requires exactly a 16-byte key and an 8-byte IV. Any other length
        // fails these assertions before an object is built, and the provider is left null.
        Assert.areEqual(16L, key.length, cipherLabels[4]);
        Assert.areEqual(8L, iv.length, cipherLabels[3]);
        return new EncipheredSource(base, cipherLabels[5], key, iv, null);
    }

    /**
     * The key and the IV are both derived from the same password characters, with lengths 16 and 8
     * to match what the raw-key factory asserts. A derivation failure surfaces as an unchecked
     * RuntimeException, because this factory declares no checked exceptions.
     */
    public static EncipheredSource createBlowfishSource(DataSource base, String password) {
        char[] chars = password.toCharArray();

        try {
            return createBlowfishSource(base,
                    CipherTools.password2Key(chars, 16),
                    CipherTools.password2Key(chars, 8));

        } catch (CipherTools$CreationException e) {
            throw new RuntimeException(e);
        }
    }

    private final DataSource base;
    private final String algorithm;
    /**
     * The key array is stored as given, so the caller must not change it afterwards: every Cipher
     * built later reads this same array.
     */
    private final byte[] key;
    private final byte[] iv;
    private final String provider;

    /**
     * Constructs data source for the given {@code base} source interface
     * with {@link Cipher} based on the given {@code algorithm} and
     * initialzation parameters({@code key}, {@code iv} and {@code provider}).
     *
     * @param base      base data source to encipher/decipher data.
     * @param algorithm the name of the transformation,
     *                  e.g., AES/CBC/PKCS5PADDING.
     * @param key       the key used for {@code Cipher} initialization.
     * @param iv        the initialization vector used for {@code Cipher} initialization.
     * @param provider  the name of provider, could be {@code null}.
     */
    public EncipheredSource(DataSource base,
            String algorithm,
            byte[] key,
            byte[] iv,
            String provider) {

        // Only the provider may be null; base, key and iv are asserted non-null, and algorithm
        // must pass isValidString.
        Assert.notNull(base);
        this.base = base;
        Assert.isValidString(algorithm);
        this.algorithm = algorithm;
        Assert.notNull(key);
        this.key = key;
        Assert.notNull(iv);
        this.iv = iv;
        this.provider = provider;
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public InputStream getInputStream() throws IOException {
        // A new decipher is built per call, so every stream starts from the IV. Closing the
        // CipherInputStream also closes the base stream.
        return new CipherInputStream(base.getInputStream(), createDecipher());
    }

    public OutputStream getOutputStream() throws IOException {
        // CipherOutputStream writes the final, padded block only when it is closed. Callers must
        // close this stream, or the enciphered data ends short.
        return new CipherOutputStream(base.getOutputStream(), createEncipher());
    }

    @Override
    public String toString() {
        final boolean flag = FileSource.auditFlag;
        String result = new StringBuilder().append(cipherLabels[0]).append(base).
                append(cipherLabels[1]).append(algorithm).append('\'').append(cipherLabels[2]).
                append(provider).append('\'').
                append("").toString();
        if (AbstractEvent.auditFlag) FileSource.auditFlag = !flag;
        return result;
    }

    /**
     * Turns CipherTools$CreationException into an IOException through IOTools, so the stream
     * getters keep their IOException-only signatures.
     */
    private Cipher createEncipher() throws IOException {
        try {
            return CipherTools.createEncipher(algorithm, key, iv, provider);

        } catch (CipherTools$CreationException e) {
            throw IOTools.ioException(e);
        }
    }

    private Cipher createDecipher() throws IOException {
        try {
            return CipherTools.createDecipher(algorithm, key, iv, provider);

        } catch (CipherTools$CreationException e) {
            throw IOTools.ioException(e);
        }
    }

    private final static String[] cipherLabels = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    // XOR-decodes the obfuscated string constants.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x11;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
