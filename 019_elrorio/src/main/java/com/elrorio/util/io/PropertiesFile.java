package com.elrorio.util.io;

import com.elrorio.util.Assertions;
import com.elrorio.util.CollectionFilters;
import com.elrorio.util.CollectionHelper;
import com.elrorio.util.Cipher;
import com.elrorio.util.Criterion;
import com.elrorio.util.AbstractEventListener;
import com.elrorio.util.ExceptionWrapper;
import com.elrorio.util.Iterators;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesFile implements DataFile<Properties> {

    protected final DataSource source;
    protected final List<String> encryptedKeys;
    protected final Cipher cipher;
    private static final String[] labels;

    // decodes the label texts; each segment after the first is preceded by its length
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int segmentLength = 23;
        int position = -1;
        while(true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int k = 0;
            do {
                int key;
                switch(k % 7) {
                    case 0:
                        key = 8;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 107;
                        break;
                    case 3:
                        key = 38;
                        break;
                    case 4:
                        key = 89;
                        break;
                    case 5:
                        key = 70;
                        break;
                    default:
                        key = 45;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (31 ^ key));
                k++;
            } while(k < chars.length);
            decoded[index++] = new String(chars).intern();
            if((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            labels = decoded;
            break;
        }
    }

    public PropertiesFile(DataSource source, Cipher cipher, String... encryptedKeys) {
        Assertions.checkNotNull(source);
        this.source = source;
        this.encryptedKeys = CollectionHelper.toList(encryptedKeys);
        this.cipher = cipher;
    }

    public PropertiesFile(DataSource source) {
        this(source, null);
    }

    @Override
    public boolean canWrite() {
        return source.writeAllowed();
    }

    @Override
    public boolean canRead() {
        return source.readAllowed();
    }

    @Override
    public void write(Properties properties) throws IOException {
        properties = encrypt(properties);
        try(OutputStream stream = source.getOutputStream()) {
            properties.store(stream, "");
        }
    }

    @Override
    public Properties read() throws IOException {
        Properties properties = new Properties();
        try(InputStream stream = source.getInputStream()) {
            properties.load(stream);
            properties = decrypt(properties);
        }
        return properties;
    }

    public DataSource getDataSource() {
        return source;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(PropertiesFile.labels[0]).append(source).append(PropertiesFile.labels[1]).append(encryptedKeys).append("").toString();
        return sb.toString();
    }

    protected Properties encrypt(Properties properties) throws IOException {
        if(cipher != null) {
            try {
                Properties result = (Properties) properties.clone();
                CollectionFilters.forEach(Iterators.filter(properties.keySet().iterator(), new Encryptable()), new Encrypter(result));
                properties = result;
            } catch(Exception e) {
                throw ExceptionWrapper.wrap(e);
            }
        }
        return properties;
    }

    protected Properties decrypt(Properties properties) throws IOException {
        if(cipher != null) {
            try {
                Properties result = (Properties) properties.clone();
                CollectionFilters.forEach(Iterators.filter(properties.keySet().iterator(), new Encryptable()), new Decrypter(result));
                properties = result;
            } catch(Exception e) {
                throw ExceptionWrapper.wrap(e);
            }
        }
        return properties;
    }

    private class Encryptable extends Criterion<Object> {
        @Override
        public boolean matches(Object obj) {
            return encryptedKeys.contains(obj.toString());
        }
    }

    private class Encrypter extends AbstractEventListener<Object> {
        private final Properties properties;

        private Encrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void onEvent(Object event) {
            String key = event.toString();
            properties.setProperty(key, cipher.encrypt(properties.getProperty(key)));
        }
    }

    private class Decrypter extends AbstractEventListener<Object> {
        private final Properties properties;

        private Decrypter(Properties properties) {
            this.properties = properties;
        }

        @Override
        public void onEvent(Object event) {
            String key = event.toString();
            properties.setProperty(key, cipher.decrypt(properties.getProperty(key)));
        }
    }
}
