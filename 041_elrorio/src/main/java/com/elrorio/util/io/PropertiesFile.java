package com.elrorio.util.io;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.MapBuilder;
import com.elrorio.util.Iterations;
import com.elrorio.util.Filtering;
import com.elrorio.util.StringCipher;
import com.elrorio.util.Filter;
import com.elrorio.util.AbstractEventHandler;
import com.elrorio.util.Preconditions2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

/**
 * {@link DataFile} implementation for {@linkplain Properties} objects
 */
public class PropertiesFile implements DataFile<Properties> {

    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final StringCipher cipher;
    private static final String[] TO_STRING_PARTS;

    // the toString parts are stored xor-encoded and decoded once at class load;
    // every part after the first is preceded by its length
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 16;
        int start = -1;
        while (true) {
            start++;
            char[] chars = packed.substring(start, start + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 31;
                        break;
                    case 1:
                        key = 94;
                        break;
                    case 2:
                        key = 50;
                        break;
                    case 3:
                        key = 33;
                        break;
                    case 4:
                        key = 66;
                        break;
                    case 5:
                        key = 28;
                        break;
                    default:
                        key = 12;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (78 ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            start += segmentLength;
            if (start >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(start);
        }
        TO_STRING_PARTS = strings;
    }

    /**
     * Constructor
     * @param source {@link DataSource}
     * @param cipher {@link StringCipher}
     * @param encryptedKeys varargs of key names
     */
    public PropertiesFile(DataSource source, StringCipher cipher, String... encryptedKeys) {
        Preconditions2.requireNotNull(source);
        this.source = source;
        this.encryptedKeys = MapBuilder.toList(encryptedKeys);
        this.cipher = cipher;
    }

    /**
     * Constructor
     * @param source {@link DataSource}
     */
    public PropertiesFile(DataSource source) {
        this(source, null);
    }

    @Override
    public boolean isWritable() {
        return source.writeAllowed();
    }

    @Override
    public boolean isReadable() {
        return source.readAllowed();
    }

    /**
     * Encrypts any specified properties and stores them in the underlying source
     * @param properties {@link Properties}
     * @throws IOException if unable to store
     */
    @Override
    public void store(Properties properties) throws IOException {
        Properties encrypted = encrypt(properties);
        try (OutputStream outputStream = source.getOutputStream()) {
            encrypted.store(outputStream, "");
        }
    }

    /**
     * Loads properties from underlying source and decrypts any specified properties
     * @return {@link Properties}
     * @throws IOException if unable to load
     */
    @Override
    public Properties load() throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = source.getInputStream()) {
            properties.load(inputStream);
            return decrypt(properties);
        }
    }

    /**
     * Returns underlying source
     * @return {@link DataSource}
     */
    public DataSource getSource() {
        return source;
    }

    public String toString() {
        return TO_STRING_PARTS[1]
                + source + TO_STRING_PARTS[0]
                + encryptedKeys + "";
    }

    protected Properties encrypt(Properties properties) throws IOException {
        if(cipher == null) return properties;

        try {
            Properties result = (Properties) properties.clone();
            Iterations.forEach(Filtering.filter(properties.keySet().iterator(), new Encryptable()), new Encrypter(result));
            return result;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    protected Properties decrypt(Properties properties) throws IOException {
        if(cipher == null) return properties;

        try {
            Properties result = (Properties) properties.clone();
            Iterations.forEach(Filtering.filter(properties.keySet().iterator(), new Encryptable()), new Decrypter(result));
            return result;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private class Encryptable extends Filter<Object> {

        @Override
        public boolean test(Object key) {
            return encryptedKeys.contains(key.toString());
        }
    }

    private class Encrypter extends AbstractEventHandler<Object> {

        private final Properties properties;

        private Encrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void accept(Object key) {
            properties.setProperty(key.toString(), cipher.encrypt(properties.getProperty(key.toString())));
        }
    }

    private class Decrypter extends AbstractEventHandler<Object> {

        private final Properties properties;

        private Decrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void accept(Object key) {
            properties.setProperty(key.toString(), cipher.decrypt(properties.getProperty(key.toString())));
        }
    }
}
