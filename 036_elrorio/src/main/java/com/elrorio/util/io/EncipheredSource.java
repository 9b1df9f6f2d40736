/*
 * Wraps another DataSource so that bytes read from it are decrypted and bytes written to it are
 * encrypted. Each getInputStream or getOutputStream call builds a new Cipher from the stored
 * algorithm, key, IV and provider through CipherUtil and layers a CipherInputStream or
 * CipherOutputStream over the wrapped source's stream. Read and write permission checks are
 * delegated unchanged. The two factory classes apply the same wrapping to every source created by
 * a delegate factory, using either a fixed key and IV or a password.
 */
package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CipherUtil;
import com.elrorio.util.CryptoException;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/** A <code>DataSource</code> which encrypts and decrypts the data of an underlying data source. */
public class EncipheredSource implements DataSource {
    // Constructors

    public static EncipheredSource fromKeyAndIv(DataSource source, byte[] key, byte[] iv) {
        // The key must be exactly 16 bytes and the IV 8 bytes. The algorithm comes from labels[3]
        // and the provider is left null.
        Assert.areEqual(16L, key.length, labels[5]);
        Assert.areEqual(8L, iv.length, labels[4]);
        return new EncipheredSource(source, labels[3], key, iv, null);
    }

    public static EncipheredSource fromPassword(DataSource source, String pass) {
        // The key and the IV are both derived from the password, with requested lengths of 16 and
        // 8 bytes, which match the checks in fromKeyAndIv. A CryptoException is rethrown
        // unchecked, so callers see no checked exception.
        char[] password = pass.toCharArray();
        try {
            byte[] key = CipherUtil.deriveKey(password, 16);
            byte[] iv = CipherUtil.deriveKey(password, 8);
            return fromKeyAndIv(source, key, iv);
        } catch (CryptoException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The key and IV arrays are stored by reference, not copied. The provider is not checked and
     * may be null.
     */
    public EncipheredSource(DataSource source, String algorithm, byte[] key, byte[] iv, String provider) {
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

    // DataSource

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
        // A new Cipher is built for each stream, so every stream starts from the IV and streams
        // don't share cipher state.
        return new CipherInputStream(source.getInputStream(), createDecryptCipher());
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new CipherOutputStream(source.getOutputStream(), createEncryptCipher());
    }

    // Object implementation

    @Override
    public String toString() {
        // Shows the wrapped source, the algorithm and the provider; the key and IV are not
        // included.
        return labels[2] +
            source +
            labels[1] + algorithm + '\'' +
            labels[0] + provider + '\'' +
            "";
    }

    private Cipher createEncryptCipher() throws IOException {
        try {
            return CipherUtil.createEncryptCipher(algorithm, key, iv, provider);
        } catch (CryptoException e) {
            throw IoUtils.toIOException(e);
        }
    }

    private Cipher createDecryptCipher() throws IOException {
        try {
            return CipherUtil.createDecryptCipher(algorithm, key, iv, provider);
        } catch (CryptoException e) {
            throw IoUtils.toIOException(e);
        }
    }

    /** Reverses the XOR masking applied to the string literals of this class. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_MASK[i % STRING_MASK.length]);
        }
        return new String(chars).intern();
    }

    // Inner classes

    public static class KeyedFactory implements DataSourceFactory<String> {
        // Constructors

        public KeyedFactory(DataSourceFactory<String> delegate, byte[] key, byte[] iv) {
            // Key and IV lengths are not checked here; fromKeyAndIv checks them on each create
            // call.
            Assert.notNull(delegate);
            this.delegate = delegate;
            Assert.notNull(key);
            this.key = key;
            Assert.notNull(iv);
            this.iv = iv;
        }

        // DataSourceFactory

        @Override
        public DataSource create(String target) throws CreationException {
            // The delegate's CreationException passes through, and the wrapped source gets the
            // same key and IV every time.
            return fromKeyAndIv(delegate.create(target), key, iv);
        }

        @Override
        public void dispose() {
        }

        // Attributes

        private final DataSourceFactory<String> delegate;
        private final byte[] key;
        private final byte[] iv;
    }

    public static class PasswordFactory implements DataSourceFactory<String> {
        // Constructors

        public PasswordFactory(DataSourceFactory<String> delegate, String password) {
            Assert.notNull(delegate);
            this.delegate = delegate;
            Assert.notNull(password);
            this.password = password;
        }

        // DataSourceFactory

        @Override
        public DataSource create(String target) throws CreationException {
            // The key derivation runs again on every create call, because the password is stored
            // and not a derived key.
            return fromPassword(delegate.create(target), password);
        }

        /**
         * Does nothing, so the delegate factory is not disposed through this wrapper.
         */
        @Override
        public void dispose() {
        }

        // Attributes

        private final DataSourceFactory<String> delegate;
        private final String password;
    }

    // Attributes

    private final DataSource source;
    private final String algorithm;
    private final byte[] key;
    private final byte[] iv;
    private final String provider;

    // Class data

    private static final int[] STRING_MASK = {124, 104, 21, 37, 57};

    /**
     * Six entries: indexes 0 to 2 build toString, and 3 to 5 supply the algorithm and the two
     * length-check messages in fromKeyAndIv.
     */
    private static final String[] labels;

    static {
        labels = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }
}
