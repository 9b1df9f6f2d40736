package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

@Marker
public class ConfigurationProperties {
    private final Properties base;
    private static final String[] messages;

    @Marker
    public static class UnsupportedValueException extends IOException {
        public UnsupportedValueException(String message) {
            super(message);
        }
    }

    @Marker
    public interface Format<T> {
        String format(T value);

        T parse(String value) throws Exception;
    }

    @Marker
    public static class EnumFormat<E extends Enum> implements Format<E> {
        private final Class<E> enumClass;

        public EnumFormat(Class<E> enumClass) {
            Parameters.assertNotNull(enumClass);
            this.enumClass = enumClass;
        }

        @Override
        public String format(E value) {
            return value.name();
        }

        @Override
        public E parse(String value) throws Exception {
            return (E) Enum.valueOf(enumClass, value);
        }
    }

    public static ConfigurationProperties readValue(InputStream inputStream) throws IOException {
        Properties properties = StreamUtils.loadProperties(inputStream, (Properties) null);
        return new ConfigurationProperties(properties);
    }

    public static void writeValue(ConfigurationProperties configuration, OutputStream outputStream)
            throws IOException {
        StreamUtils.storeProperties(configuration.base, "", outputStream);
    }

    public static ConfigurationProperties forFile(Path file) throws IOException {
        Properties properties = StreamUtils.loadProperties(file.toFile(), (Properties) null);
        return new ConfigurationProperties(properties);
    }

    public static ConfigurationProperties forFile(File file) throws IOException {
        return forFile(file.toPath());
    }

    public static void toFile(ConfigurationProperties configuration, Path file) throws IOException {
        StreamUtils.storeProperties(configuration.base, "", file.toFile());
    }

    public static void toFile(ConfigurationProperties configuration, File file) throws IOException {
        toFile(configuration, file.toPath());
    }

    public ConfigurationProperties(Properties properties) {
        Parameters.assertNotNull(properties);
        this.base = properties;
    }

    public ConfigurationProperties() {
        this(new Properties());
    }

    public Properties asProperties() {
        return base;
    }

    public ConfigurationProperties put(String key, Object value) {
        base.setProperty(key, value.toString());
        return this;
    }

    public <T> ConfigurationProperties put(String key, T value, Format<T> format) {
        String val = format.format(value);
        base.setProperty(key, val);
        return this;
    }

    public String stringValueOf(String key, String defaultValue) {
        String value = base.getProperty(key);
        return value != null ? value : defaultValue;
    }

    public String stringValueOf(String key) throws UnsupportedValueException {
        String value = base.getProperty(key);
        if (value == null) {
            throw new UnsupportedValueException(String.format(messages[4], key));
        }
        return value;
    }

    public Boolean booleanValueOf(String key, Boolean defaultValue) {
        String value = base.getProperty(key);
        return value != null ? Boolean.valueOf(value) : defaultValue;
    }

    public Boolean booleanValueOf(String key) throws UnsupportedValueException {
        String value = base.getProperty(key);
        if (value == null) {
            throw new UnsupportedValueException(String.format(messages[6], key));
        }
        return Boolean.valueOf(value);
    }

    public Integer intValueOf(String key, Integer defaultValue) {
        String value = base.getProperty(key);
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Integer intValueOf(String key) throws UnsupportedValueException {
        String value = base.getProperty(key);
        if (value == null) {
            throw new UnsupportedValueException(String.format(messages[2], key));
        }
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(messages[7], key));
        }
    }

    public Long longValueOf(String key, Long defaultValue) {
        String value = base.getProperty(key);
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Long longValueOf(String key) throws UnsupportedValueException {
        String value = base.getProperty(key);
        if (value == null) {
            throw new UnsupportedValueException(String.format(messages[3], key));
        }
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(messages[5], key));
        }
    }

    public <T> T valueOf(String key, Format<T> format, T defaultValue) {
        String value = base.getProperty(key);
        try {
            return format.parse(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public <T> T valueOf(String key, Format<T> format) throws UnsupportedValueException {
        String value = base.getProperty(key);
        if (value == null) {
            throw new UnsupportedValueException(String.format(messages[8], key));
        }
        try {
            return format.parse(value);
        } catch (Exception e) {
            throw new UnsupportedValueException(String.format(messages[0], key,
                    e.getMessage() != null ? e.getMessage() : ""));
        }
    }


    @Override
    public String toString() {
        return messages[1] + base + '}';
    }

    // decodes the string table, chunk by chunk, from two encoded blocks
    static {
        String[] strings = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '6';
        int key = 122;
        boolean lastBlock = false;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 80;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 78;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = ';';
            key = 99;
            lastBlock = true;
            offset = -1;
        }
        messages = strings;
    }
}
