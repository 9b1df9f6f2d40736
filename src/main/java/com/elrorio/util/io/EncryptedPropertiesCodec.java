/*
 * Extends PropertiesCodec so that the values under a chosen set of keys are encrypted on write and
 * decrypted after read, while all other entries stay plain text. read and write delegate to the
 * parent codec and pass the Properties through postprocess or preprocess. Those methods clone the
 * table and apply Decrypter or Encrypter to each key that the Encryptable predicate accepts. With
 * a null StringCrypter, the codec behaves like a plain PropertiesCodec.
 */
package com.elrorio.util.io;

import com.elrorio.util.IOTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.crypto.StringCrypter;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class EncryptedPropertiesCodec extends PropertiesCodec {

    private final StringCrypter crypter;
    private final Encryptable encryptedKeys;

    /**
     * A null crypter turns encryption off. The key list is kept as given, and each property key is
     * matched against it through its toString().
     */
    public EncryptedPropertiesCodec(StringCrypter crypter, List<String> encryptedKeys) {
        this.crypter = crypter;
        this.encryptedKeys = new Encryptable(encryptedKeys);
    }

    public EncryptedPropertiesCodec(StringCrypter crypter, String... encryptedKeys) {
        this(crypter, Arrays.asList(encryptedKeys));
    }

    /**
     * this(null) resolves to the varargs constructor, so crypter is null and the key list is
     * empty, and properties pass through unchanged in both directions.
     */
    public EncryptedPropertiesCodec() {
        this(null);
    }

    @Override
    public Properties read(InputStream in) throws IOException {
        return postprocess(super.read(in));
    }

    @Override
    public void write(Properties source, OutputStream out) throws IOException {
        super.write(preprocess(source), out);
    }

    /**
     * Works on a shallow clone, so the caller's Properties keep their plain values. Because the
     * loop iterates the source's key set while writing to the clone, the set being walked is never
     * modified. Any failure, including one from the crypter, is rethrown as an IOException.
     */
    private Properties preprocess(Properties source) throws IOException {
        if (crypter == null) return source;
        try {
            final Properties dest = (Properties) source.clone();
            Algorithms.forEach(FilterIterator.adapt(source.keySet().iterator(), encryptedKeys), new Encrypter(crypter, dest));
            return dest;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Mirror of preprocess, run after parsing: decrypts the selected values in a clone of the
     * table that was just read.
     */
    private Properties postprocess(Properties source) throws IOException {
        if (crypter == null) return source;
        try {
            final Properties dest = (Properties) source.clone();
            Algorithms.forEach(FilterIterator.adapt(source.keySet().iterator(), encryptedKeys), new Decrypter(crypter, dest));
            return dest;
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Replaces a value with its encrypted form in the given table. The keys come from that table's
     * own key set, so the value read here is the current plain value.
     */
    public static class Encrypter extends UnaryProcedure<Object> {
        private final StringCrypter crypter;
        private final Properties properties;

        public Encrypter(StringCrypter crypter, Properties properties) {
            this.crypter = crypter;
            this.properties = properties;
        }

        @Override
        public void evaluate(Object key) {
            final String k = key.toString();
            properties.setProperty(k, crypter.encrypt(properties.getProperty(k)));
        }
    }

    /**
     * Counterpart of Encrypter: overwrites each selected value with the result of crypter.decrypt
     * on the stored text.
     */
    public static class Decrypter extends UnaryProcedure<Object> {
        private final StringCrypter crypter;
        private final Properties properties;

        public Decrypter(StringCrypter crypter, Properties properties) {
            this.crypter = crypter;
            this.properties = properties;
        }

        @Override
        public void evaluate(Object key) {
            final String k = key.toString();
            properties.setProperty(k, crypter.decrypt(properties.getProperty(k)));
        }
    }

    /**
     * Accepts a key when its toString() equals an element of the list. For example, with the list
     * [db.password], the key db.password is encrypted and db.user is left alone.
     */
    public static class Encryptable extends UnaryPredicate<Object> {
        private final List<String> encryptedKeys;

        public Encryptable(List<String> encryptedKeys) {
            this.encryptedKeys = encryptedKeys;
        }

        @Override
        public boolean evaluate(final Object key) {
            return encryptedKeys.contains(key.toString());
        }

        @Override
        public String toString() {
            return prefix + encryptedKeys + '}';
        }

        private static final String prefix = xorDecode(
                toXorChars(
                        "")
        );

        private static char[] toXorChars(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) chars[0] ^= 100;
            return chars;
        }

        /**
         * Same position-based XOR with five fixed chars followed by interning, with this class's
         * own char set.
         */
        private static String xorDecode(char[] chars) {
            for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
                char aChar = chars[i];
                switch(i % 5) {
                    case 0:
                        aChar = (char) (aChar ^ 'z');
                        break;
                    case 1:
                        aChar = (char) (aChar ^ '&');
                        break;
                    case 2:
                        aChar = (char) (aChar ^ '\u0018');
                        break;
                    case 3:
                        aChar = (char) (aChar ^ '\u007f');
                        break;
                    default:
                        aChar = (char) (aChar ^ 'd');
                        break;
                }
                chars[i] = aChar;
            }
            return new String(chars).intern();
        }
    }
}
