package com.elrorio.util.io;

import com.elrorio.util.Arguments;
import com.elrorio.util.AliasMap;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.Cipher;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.ItemSink;
import com.elrorio.util.Iterators;
import com.elrorio.util.Predicate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesFile implements DataFile<Properties> {

    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final Cipher cipher;

    public PropertiesFile(DataSource source, Cipher cipher, String... verifiedEncryptedKeys) {
        Arguments.notNull(source);
        this.source = source;
        encryptedKeys = AliasMap.asList(verifiedEncryptedKeys);
        this.cipher = cipher;
    }

    public PropertiesFile(DataSource source) {
        this(source, null);
    }

    @Override
    public boolean isWriteAllowed() {
        return source.writeAllowed();
    }

    @Override
    public boolean isReadAllowed() {
        return source.readAllowed();
    }

    @Override
    public void write(Properties properties) throws IOException {
        Properties encryptedMap = encryptProperties(properties);
        try (OutputStream outputStream = source.getOutputStream()) { encryptedMap.store(outputStream, ""); }
    }

    @Override
    public Properties read() throws IOException {
        Properties properties = new Properties();
        try (InputStream inputStream = source.getInputStream()) {
            properties.load(inputStream);
            return decryptProperties(properties);
        }
    }

    public DataSource getSource() {
        return source;
    }

    @Override
    public String toString() {
        return strings[0] + source + strings[1] + encryptedKeys + "";
    }

    protected Properties encryptProperties(Properties properties) throws IOException {
        if (cipher == null) return properties;
        try {
            Properties encryptedMap = (Properties) properties.clone();
            CollectionUtils.forEach(Iterators.filter(properties.keySet().iterator(), new Encryptable()),
                new Encrypter(encryptedMap));
            return encryptedMap;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    protected Properties decryptProperties(Properties properties) throws IOException {
        if (cipher == null) return properties;
        try {
            Properties decryptedMap = (Properties) properties.clone();
            CollectionUtils.forEach(Iterators.filter(properties.keySet().iterator(), new Encryptable()),
                new Decrypter(decryptedMap));
            return decryptedMap;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private class Decrypter extends ItemSink<Object> {

        private final Properties properties;

        private Decrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void accept(Object keyObj) {
            String key = keyObj.toString();
            String decrypted = cipher.decrypt(properties.getProperty(key));
            properties.setProperty(key, decrypted);
        }
    }

    private class Encrypter extends ItemSink<Object> {

        private final Properties properties;

        private Encrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void accept(Object keyObj) {
            String key = keyObj.toString();
            String encrypted = cipher.encrypt(properties.getProperty(key));
            properties.setProperty(key, encrypted);
        }
    }

    private class Encryptable extends Predicate<Object> {
        @Override
        public boolean test(Object keyObj) {
            return encryptedKeys.contains(keyObj.toString());
        }
    }

    private static final String[] strings;

    // Decodes the packed, length-prefixed string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 23;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 53; break;
                    case 1: mask = 112; break;
                    case 2: mask = 29; break;
                    case 3: mask = 79; break;
                    case 4: mask = 91; break;
                    case 5: mask = 27; break;
                    default: mask = 98; break;
                }
                chars[index] = (char) (chars[index] ^ (90 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }
        strings = decoded;
    }
}
