package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Crypter;
import com.elrorio.util.FilteredIterators;
import com.elrorio.util.IteratorFunctions;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesFile implements DataFile<Properties> {

    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final Crypter crypter;
    private static final String[] strings;

    static {
        // Decodes the length-prefixed string table used by toString().
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 110;
                        break;
                    case 1:
                        key = 121;
                        break;
                    case 2:
                        key = 99;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 50;
                        break;
                    case 5:
                        key = 18;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (93 ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(offset);
        }
        strings = decoded;
    }

    public PropertiesFile(DataSource source, Crypter crypter, String... encryptedKeys) {
        Assert.notNull(source);
        this.source = source;
        this.encryptedKeys = CollectionUtil.listOf(encryptedKeys);
        this.crypter = crypter;
    }

    public PropertiesFile(DataSource source) {
        this(source, null);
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
    public void write(Properties propValue) throws IOException {
        propValue = preprocess(propValue);
        try (OutputStream output = source.getOutputStream()) {
            propValue.store(output, "");
        }
    }

    @Override
    public Properties read() throws IOException {
        Properties result = new Properties();
        try (InputStream input = source.getInputStream()) {
            result.load(input);
            return postprocess(result);
        }
    }

    public DataSource getSource() {
        return source;
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[0])
                .append(source)
                .append(strings[1])
                .append(encryptedKeys)
                .append("")
                .toString();
    }

    protected Properties preprocess(Properties propValue) throws IOException {
        if (crypter == null) {
            return propValue;
        } else {
            try {
                Properties result = (Properties) propValue.clone();
                IteratorFunctions.forEach(FilteredIterators.filter(propValue.keySet()
                        .iterator(), new Encryptable()), new Encrypter(result));
                return result;
            } catch (Exception e) {
                throw StreamUtils.toIOException(e);
            }
        }
    }

    protected Properties postprocess(Properties propValue) throws IOException {
        if (crypter == null) {
            return propValue;
        } else {
            try {
                Properties result = (Properties) propValue.clone();
                IteratorFunctions.forEach(FilteredIterators.filter(propValue.keySet()
                        .iterator(), new Encryptable()), new Decrypter(result));
                return result;
            } catch (Exception e) {
                throw StreamUtils.toIOException(e);
            }
        }
    }

    private class Decrypter extends UnaryProcedure<Object> {

        private final Properties properties;

        @Override
        public void evaluate(Object o) {
            String key = o.toString();
            properties.setProperty(key, crypter.decrypt(properties.getProperty(key)));
        }

        private Decrypter(Properties properties) {
            this.properties = properties;
        }

    }

    private class Encrypter extends UnaryProcedure<Object> {

        private final Properties properties;

        @Override
        public void evaluate(Object o) {
            String key = o.toString();
            properties.setProperty(key, crypter.encrypt(properties.getProperty(key)));
        }

        private Encrypter(Properties properties) {
            this.properties = properties;
        }

    }

    private class Encryptable extends UnaryPredicate<Object> {

        @Override
        public boolean evaluate(Object o) {
            return encryptedKeys.contains(o.toString());
        }

        private Encryptable() {
        }

    }

}
