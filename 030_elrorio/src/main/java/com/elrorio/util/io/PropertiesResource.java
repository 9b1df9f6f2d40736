package com.elrorio.util.io;

import com.elrorio.util.Checks;
import com.elrorio.util.IoSupport;
import com.elrorio.util.ListSupport;
import com.elrorio.util.iteration.Filters;
import com.elrorio.util.iteration.Iterations;
import com.elrorio.util.transform.Transformer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

public class PropertiesResource
implements Store<Properties> {
    protected final StreamResource source;
    protected final List<String> excludedKeys;
    protected final Transformer transform;
    public static int mode;
    private static final String[] TEXT;

    // Unmasks the stored texts.
    static {
        String[] masked = new String[]{"", ""};
        TEXT = new String[masked.length];
        for (int index = 0; index < masked.length; index++) {
            char[] chars = masked[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int mask;
                switch (position % 5) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    default:
                        mask = 65;
                        break;
                }
                chars[position] = (char) (chars[position] ^ mask);
            }
            TEXT[index] = new String(chars).intern();
        }
    }

    public PropertiesResource(StreamResource source, Transformer transform, String ... excludedKeys) {
        Checks.notNull(source);
        this.source = source;
        this.excludedKeys = ListSupport.toList(excludedKeys);
        this.transform = transform;
    }

    public PropertiesResource(StreamResource source) {
        this(source, null);
    }

    public boolean canRead() {
        return this.source.canRead();
    }

    public boolean canWrite() {
        return this.source.canWrite();
    }

    public void store(Properties properties) throws IOException {
        Properties encodedProperties = this.encodeProperties(properties);
        OutputStream outputStream = this.source.openOutputStream();
        try {
            encodedProperties.store(outputStream, "");
        }
        finally {
            IoSupport.closeQuietly(outputStream);
        }
    }

    public Properties load() throws IOException {
        Properties properties = new Properties();
        InputStream inputStream = this.source.openInputStream();
        try {
            properties.load(inputStream);
            Properties properties2 = this.decodeProperties(properties);
            return properties2;
        }
        finally {
            IoSupport.closeQuietly(inputStream);
        }
    }

    public StreamResource getSource() {
        return this.source;
    }

    @Override
    public String toString() {
        return TEXT[1] + this.source + TEXT[0] + this.excludedKeys + "";
    }

    protected Properties encodeProperties(Properties properties) throws IOException {
        if (this.transform == null) {
            return properties;
        }
        try {
            Properties properties2 = (Properties)properties.clone();
            Iterations.forEach(Filters.filter(properties.keySet().iterator(), new KeyFilter(this, null)), new EncodeKeyAction(this, properties2, null));
            return properties2;
        }
        catch (Exception exception) {
            throw IoSupport.toIOException(exception);
        }
    }

    protected Properties decodeProperties(Properties properties) throws IOException {
        if (this.transform == null) {
            return properties;
        }
        try {
            Properties properties2 = (Properties)properties.clone();
            Iterations.forEach(Filters.filter(properties.keySet().iterator(), new KeyFilter(this, null)), new DecodeKeyAction(this, properties2, null));
            return properties2;
        }
        catch (Exception exception) {
            throw IoSupport.toIOException(exception);
        }
    }
}
