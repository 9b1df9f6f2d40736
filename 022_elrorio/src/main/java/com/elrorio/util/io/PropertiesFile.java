package com.elrorio.util.io;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.FilteredIterators;
import com.elrorio.util.IterationUtils;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.StringCipher;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.UnaryProcedure;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class PropertiesFile implements DataFile<Properties> {

    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final StringCipher encrypter;

    private static final String[] strings;

    // Decodes the string constants.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = 16;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 119;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 115;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 118;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (6 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            break;
        }
        strings = decoded;
    }
    
    public PropertiesFile(DataSource source, StringCipher encrypter, String... keys) {
        Assert.notNull(source);

        this.source = source;
        this.encryptedKeys = CollectionUtil.linkedListOf(keys);
        this.encrypter = encrypter;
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
    public void store(Properties props) throws IOException {
        Properties encryptedProps = encryptProperties(props);
        try (OutputStream out = source.getOutputStream()) {
            encryptedProps.store(out, "");
        }
    }

    @Override
    public Properties load() throws IOException {
        Properties props = new Properties();
        try (final InputStream in = source.getInputStream()) {
            props.load(in);
            return decryptProperties(props);
        }
    }

    public DataSource getSource() {
        return source;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(strings[1])
            .append(source)
            .append(strings[0])
            .append(encryptedKeys)
            .append("")
            .toString();
    }

    protected Properties encryptProperties(Properties props) throws IOException {
        if (encrypter == null) return props;

        try {
            Properties encryptedProps = (Properties)props.clone();
            Iterator keys = FilteredIterators.filter(props.keySet().iterator(), new Encryptable());
            IterationUtils.forEach(keys, new Encrypter(encryptedProps));

            return encryptedProps;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    protected Properties decryptProperties(Properties props) throws IOException {
        if (encrypter == null) return props;

        try {
            Properties decryptedProps = (Properties)props.clone();
            Iterator keys = FilteredIterators.filter(props.keySet().iterator(), new Encryptable());
            IterationUtils.forEach(keys, new Decrypter(decryptedProps));

            return decryptedProps;
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    private class Encrypter extends UnaryProcedure<Object> {
        private final Properties properties;

        private Encrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void evaluate(Object key) {
            final String sKey = key.toString();
            String encrypted = encrypter.encrypt(properties.getProperty(sKey));
            properties.setProperty(sKey, encrypted);
        }

    }

    private class Decrypter extends UnaryProcedure<Object> {
        private final Properties properties;

        private Decrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void evaluate(Object key) {
            final String sKey = key.toString();
            String decrypted = encrypter.decrypt(properties.getProperty(sKey));
            properties.setProperty(sKey, decrypted);
        }

    }

    private class Encryptable extends UnaryPredicate<Object> {
        @Override
        public boolean evaluate(Object key) {
            return encryptedKeys.contains(key.toString());
        }
    }

}
