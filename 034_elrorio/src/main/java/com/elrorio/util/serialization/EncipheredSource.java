/*
 * Wraps another DataSource so that bytes are encrypted on the way out and decrypted on the way in.
 * The algorithm, key, IV and optional provider are fixed when the source is built. Each stream
 * request builds a fresh Cipher through CipherTools and wraps the base stream in a
 * CipherInputStream or CipherOutputStream. Data written through this source can therefore be read
 * back only with the same settings. The two static factories either check given key and IV lengths
 * or derive both from a password.
 */
package com.elrorio.util.serialization;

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

public class EncipheredSource implements DataSource {

    private final DataSource base;
    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;
    private final String provider;

    /**
     * Requires a 16-byte key and an 8-byte IV; other lengths fail the assertions before any source
     * is built. The algorithm name comes from the label table and the provider is null.
     */
    public static EncipheredSource createBlowfishSource(DataSource base, byte[] key, byte[] iv) {
        Assert.areEqual(16L, key.length, labels[2]);
        Assert.areEqual(8L, iv.length, labels[0]);

        return new EncipheredSource(base, labels[1], key, iv, null);
    }

    /**
     * Derives the key and the IV from the same password characters, asking for 16 and 8 bytes. A
     * derivation failure is rethrown unchecked because this factory declares no checked exception.
     */
    public static EncipheredSource createBlowfishSource(DataSource base, String password) {
        char[] passwordChars = password.toCharArray();
        try {
            return createBlowfishSource(base, CipherTools.password2Key(passwordChars, 16),
                    CipherTools.password2Key(passwordChars, 8));
        } catch (CipherTools$CreationException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Only the algorithm is checked as a string; provider may be null. The key and IV arrays are
     * stored as given, so later changes by the caller affect every cipher made afterwards.
     */
    public EncipheredSource(DataSource base, String algorithm, byte[] key, byte[] iv, String provider) {
        boolean toggle = FileSource.toggle;
        Assert.notNull(base);
        this.base = base;

        Assert.isValidString(algorithm);
        this.algorithm = algorithm;

        Assert.notNull(key);
        this.key = key;

        Assert.notNull(iv);
        this.iv = iv;

        this.provider = provider;
        if (AbstractEvent.toggle) {
            FileSource.toggle = !toggle;
        }
    }

    public boolean isAvailable() {
        return base.isAvailable();
    }

    /**
     * A new decipher per call keeps streams independent, since a Cipher holds state between
     * updates.
     */
    public InputStream getInputStream() throws IOException {
        return new CipherInputStream(base.getInputStream(), createDecipher());
    }

    /**
     * CipherOutputStream writes the final padded block only on close, so the returned stream must
     * be closed for the written data to be complete.
     */
    public OutputStream getOutputStream() throws IOException {
        return new CipherOutputStream(base.getOutputStream(), createEncipher());
    }

    @Override
    public String toString() {
        boolean toggle = FileSource.toggle;
        // Joins fixed labels with the base source, the algorithm and the provider; a null provider
        // prints as "null".
        String text = labels[5] + base + labels[3] + algorithm + '\'' + labels[4] + provider + '\'' +
                "";
        if (toggle) {
            AbstractEvent.toggle = !AbstractEvent.toggle;
        }
        return text;
    }

    /**
     * Turns cipher construction failures into IOException so the stream methods keep their
     * IOException-only signatures.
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

    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

    /**
     * For arrays shorter than two characters, XORs the first one with the value used as the
     * decoder's fifth key.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6C;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then interns
     * the resulting string.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        for (int k = 0; k < length; k++) {
            switch (k % 5) {
                case 0:
                    chars[k] ^= 0x2E;
                    break;
                case 1:
                    chars[k] ^= 0x66;
                    break;
                case 2:
                    chars[k] ^= 0x06;
                    break;
                case 3:
                    chars[k] ^= 0x29;
                    break;
                default:
                    chars[k] ^= 0x6C;
            }
        }
        return new String(chars).intern();
    }
}
