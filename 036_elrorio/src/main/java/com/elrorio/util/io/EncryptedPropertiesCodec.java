/*
 * Reads and writes Properties through PropertiesCodec, encrypting the values of selected keys on
 * write and decrypting them on read. The Encryptable predicate picks the keys whose string form is
 * in the configured name list. Encrypter or Decrypter then replaces each picked value in a clone,
 * so the Properties passed in is never modified. With a null cipher, both directions pass
 * properties through unchanged.
 */
package com.elrorio.util.io;

import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Iterators;
import com.elrorio.util.SymmetricEncryptor;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class EncryptedPropertiesCodec extends PropertiesCodec {
    // Constructors

    public EncryptedPropertiesCodec(SymmetricEncryptor cipher, List<String> names) {
        this.cipher = cipher;
        filter = new Encryptable(names);
    }

    public EncryptedPropertiesCodec(SymmetricEncryptor cipher, String... names) {
        this(cipher, Arrays.asList(names));
    }

    public EncryptedPropertiesCodec() {
        // With one null argument only the varargs constructor applies, so the cipher is null and
        // the name list is empty; read and write then do no encryption.
        this(null);
    }

    // PropertiesCodec

    @Override
    public Properties read(InputStream in) throws IOException {
        // Decryption runs after parsing, so the parent codec sees only the stored, encrypted text.
        return decryptProperties(super.read(in));
    }

    @Override
    public void write(Properties properties, OutputStream out) throws IOException {
        // Encrypts a copy first, so the caller's Properties still holds plain values after
        // writing.
        super.write(encryptProperties(properties), out);
    }

    @SuppressWarnings("unchecked")
    private Properties encryptProperties(Properties properties) throws IOException {
        if (cipher == null) {
            return properties;
        }
        try {
            // The filter iterates the original's key set while the procedure writes to the clone,
            // so the set being iterated is never changed during iteration.
            Properties clone = (Properties) properties.clone();
            IteratorFunctions.forEach(
                Iterators.filter(properties.keySet().iterator(), filter),
                new Encrypter(cipher, clone)
            );
            return clone;
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Properties decryptProperties(Properties properties) throws IOException {
        if (cipher == null) {
            return properties;
        }
        try {
            Properties clone = (Properties) properties.clone();
            IteratorFunctions.forEach(
                Iterators.filter(properties.keySet().iterator(), filter),
                new Decrypter(cipher, clone)
            );
            return clone;
        } catch (Exception e) {
            throw IoUtils.toIOException(e);
        }
    }

    // Inner classes

    public static class Encryptable extends UnaryPredicate<Object> {
        // Constructors

        public Encryptable(List<String> names) {
            this.names = names;
        }

        // UnaryPredicate

        @Override
        public boolean evaluate(Object obj) {
            // Matching uses the key's toString against the exact names; a key absent from the list
            // keeps its value as is.
            return names.contains(obj.toString());
        }

        // Object implementation

        @Override
        public String toString() {
            return prefix + names + '}';
        }

        /** Reverses the XOR masking applied to the string literals of this class. */
        private static String decode(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ STRING_MASK[i % STRING_MASK.length]);
            }
            return new String(chars).intern();
        }

        // Attributes

        private final List<String> names;

        // Class data

        private static final int[] STRING_MASK = {8, 127, 61, 48, 5};

        private static final String prefix;

        static {
            prefix = decode("");
        }
    }

    public static class Encrypter extends UnaryProcedure<Object> {
        // Constructors

        public Encrypter(SymmetricEncryptor cipher, Properties properties) {
            this.cipher = cipher;
            this.properties = properties;
        }

        // UnaryProcedure

        @Override
        public void evaluate(Object obj) {
            String property = obj.toString();
            // Overwrites the value under the same key, so after the pass every selected key holds
            // its encrypted text.
            properties.setProperty(
                property,
                cipher.encrypt(properties.getProperty(property))
            );
        }

        // Attributes

        private final SymmetricEncryptor cipher;
        private final Properties properties;
    }

    public static class Decrypter extends UnaryProcedure<Object> {
        // Constructors

        public Decrypter(SymmetricEncryptor cipher, Properties properties) {
            this.cipher = cipher;
            this.properties = properties;
        }

        // UnaryProcedure

        @Override
        public void evaluate(Object obj) {
            String property = obj.toString();
            // Decryption assumes the stored value was produced by a matching encryptor; its
            // failures propagate and are wrapped by decryptProperties.
            properties.setProperty(
                property,
                cipher.decrypt(properties.getProperty(property))
            );
        }

        // Attributes

        private final SymmetricEncryptor cipher;
        private final Properties properties;
    }

    // Attributes

    private final SymmetricEncryptor cipher;
    private final Encryptable filter;
}
