/*
 * Wraps another DataSource so that bytes are decrypted as they are read and encrypted as they are
 * written, using a javax.crypto Cipher made from the stored algorithm, key, IV and optional
 * provider. The permission checks pass straight through to the wrapped source. Each stream request
 * asks CipherTools for a new Cipher. The static createBlowfishSource helpers and the two nested
 * factories wrap the sources made by another DataSourceFactory, either with raw key and IV bytes
 * or with a password.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.crypto.CipherTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class EncipheredSource implements DataSource {

    /**
     * Requires exactly 16 key bytes and 8 IV bytes, and Assert fails otherwise. The algorithm name
     * comes from labels, and the provider is passed as null.
     */
    public static EncipheredSource createBlowfishSource(DataSource source, byte[] password, byte[] iv) {
        Assert.areEqual(16L, password.length, labels[5]);
        Assert.areEqual(8L, iv.length, labels[3]);
        return new EncipheredSource(source, labels[4], password, iv, null);
    }

    /**
     * Both the 16-byte key and the 8-byte IV are derived from the same password chars. A
     * derivation failure is rethrown unchecked as a RuntimeException, so callers see no checked
     * exception.
     */
    public static EncipheredSource createBlowfishSource(DataSource source, String password) {
        final char[] chars = password.toCharArray();
        try {
            return createBlowfishSource(source, CipherTools.password2Key(chars, 16), CipherTools.password2Key(chars, 8));
        } catch (CipherTools.CreationException e) {
            throw new RuntimeException(e);
        }
    }

    private final DataSource base;
    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;
    /**
     * May be null; it is handed to CipherTools unchanged.
     */
    private final String provider;

    /**
     * The key and IV arrays are kept by reference, so if the caller later changes them, streams
     * opened after that use the changed bytes.
     */
    public EncipheredSource(DataSource base, String algorithm, byte[] key, byte[] iv, String provider) {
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

    /**
     * Closing the returned CipherInputStream also closes the stream of the wrapped source.
     */
    public InputStream getInputStream() throws IOException {
        return new CipherInputStream(base.getInputStream(), createDecipher());
    }

    /**
     * The cipher holds back partial blocks, and the final block is written only when the returned
     * stream is closed, so callers must close it; flushing alone is not enough.
     */
    public OutputStream getOutputStream() throws IOException {
        return new CipherOutputStream(base.getOutputStream(), createEncipher());
    }

    /**
     * Turns the checked creation failure from CipherTools into an IOException, so the stream
     * methods keep the IOException-only signature of DataSource.
     */
    private Cipher createEncipher() throws IOException {
        try {
            return CipherTools.createEncipher(algorithm, key, iv, provider);
        } catch (CipherTools.CreationException e) {
            throw IOTools.ioException(e);
        }
    }

    private Cipher createDecipher() throws IOException {
        try {
            return CipherTools.createDecipher(algorithm, key, iv, provider);
        } catch (CipherTools.CreationException e) {
            throw IOTools.ioException(e);
        }
    }

    @Override
    public String toString() {
        return labels[2] + base +
                labels[1] + algorithm + '\'' +
                labels[0] + provider + '\'' +
                "";
    }

    private static final String[] labels = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 97;
        return chars;
    }

    /**
     * XORs each char with one of five fixed chars chosen by index mod 5, then interns the result.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            switch(i % 5) {
                case 0:
                    aChar = (char) (aChar ^ '\u0016');
                    break;
                case 1:
                    aChar = (char) (aChar ^ 'b');
                    break;
                case 2:
                    aChar = (char) (aChar ^ 'x');
                    break;
                case 3:
                    aChar = (char) (aChar ^ '(');
                    break;
                default:
                    aChar = (char) (aChar ^ 'a');
                    break;
            }
            chars[i] = aChar;
        }
        return new String(chars).intern();
    }

    /**
     * Applies one fixed key and IV to every source the base factory makes; the length checks in
     * createBlowfishSource run on each create call, not when the factory is built.
     */
    public static class KeyedFactory implements DataSourceFactory<String> {
        private final DataSourceFactory<String> base;
        private final byte[] key;
        private final byte[] iv;

        public KeyedFactory(DataSourceFactory<String> base, byte[] key, byte[] iv) {
            Assert.notNull(base);
            this.base = base;
            Assert.notNull(key);
            this.key = key;
            Assert.notNull(iv);
            this.iv = iv;
        }

        public DataSource create(String input) throws CreationException {
            return createBlowfishSource(base.create(input), key, iv);
        }

        /**
         * Does not dispose the base factory; callers that own it must dispose it themselves.
         */
        public void dispose() {
        }
    }

    /**
     * Keeps the password and derives the key and IV again on every create call.
     */
    public static class PasswordFactory implements DataSourceFactory<String> {
        private final DataSourceFactory<String> base;
        private final String password;

        public PasswordFactory(DataSourceFactory<String> base, String password) {
            Assert.notNull(base);
            this.base = base;
            Assert.notNull(password);
            this.password = password;
        }

        public DataSource create(String input) throws CreationException {
            return createBlowfishSource(base.create(input), password);
        }

        public void dispose() {
        }
    }
}
