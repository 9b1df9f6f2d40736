package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

@ManagedComponent
public class ConfigurationProperties {

    public static ConfigurationProperties readValue(InputStream in) throws IOException {
        Properties p = IoUtils.loadProperties(in, (Properties) null);
        return new ConfigurationProperties(p);
    }

    public static void writeValue(ConfigurationProperties configurationProperties, OutputStream out) throws IOException {
        IoUtils.storeProperties(configurationProperties.base, "", out);
    }

    public static ConfigurationProperties forFile(Path file) throws IOException {
        Properties p = IoUtils.loadProperties(file.toFile(), (Properties) null);
        return new ConfigurationProperties(p);
    }

    public static ConfigurationProperties forFile(File file) throws IOException {
        return forFile(file.toPath());
    }

    public static void toFile(ConfigurationProperties properties, Path file) throws IOException {
        IoUtils.storeProperties(properties.base, "", file.toFile());
    }

    public static void toFile(ConfigurationProperties properties, File file) throws IOException {
        toFile(properties, file.toPath());
    }

    @ManagedComponent
    public static interface Format<T> {
        String format(T value);
        T parse(String string) throws Exception;
    }

    @ManagedComponent
    public static class EnumFormat<E extends Enum> implements Format<E> {
        private final Class<E> enumClass;

        public EnumFormat(Class<E> enumClass) {
            Preconditions.requireNonNull(enumClass);

            this.enumClass = enumClass;
        }

        @Override
        public String format(E value) {
            return value.name();
        }

        @Override
        public E parse(String string) throws Exception {
            return (E) Enum.valueOf(enumClass, string);
        }
    }

    @ManagedComponent
    public static class UnsupportedValueException extends IOException {

        public UnsupportedValueException(String message) {
            super(message);
        }
    }

    private final Properties base;

    public ConfigurationProperties(Properties properties) {
        Preconditions.requireNonNull(properties);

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
        String string = format.format(value);
        base.setProperty(key, string);
        return this;
    }

    public String stringValueOf(String key, String defValue) {
        String value = base.getProperty(key);

        return value != null ? value : defValue;
    }

    public String stringValueOf(String key) throws UnsupportedValueException {
        try {
            String value = base.getProperty(key);
            if (value == null) {
                throw new UnsupportedValueException(String.format(messages[8], key));
            }
            return value;
        } catch (UnsupportedValueException e) {
            throw e;
        }
    }

    public Boolean booleanValueOf(String key, Boolean defValue) {
        try {
            String value = base.getProperty(key);

            return value != null ? Boolean.valueOf(value) : defValue;
        } catch (NumberFormatException e) {
            throw e;
        }
    }

    public Boolean booleanValueOf(String key) throws UnsupportedValueException {
        String value;
        try {
            value = base.getProperty(key);

            if (value == null) {
                throw new UnsupportedValueException(String.format(messages[0], key));
            }
        } catch (UnsupportedValueException e) {
            throw e;
        }
        return Boolean.valueOf(value);
    }

    public Integer intValueOf(String key, Integer defValue) {
        String value = base.getProperty(key);
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public Integer intValueOf(String key) throws UnsupportedValueException {
        String value;
        try {
            value = base.getProperty(key);
            if (value == null) {
                throw new UnsupportedValueException(String.format(messages[7], key));
            }
        } catch (NumberFormatException e) {
            throw e;
        }

        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(messages[2], key));
        }
    }

    public Long longValueOf(String key, Long defValue) {
        String value = base.getProperty(key);
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public Long longValueOf(String key) throws UnsupportedValueException {
        String value;
        try {
            value = base.getProperty(key);
            if (value == null) {
                throw new UnsupportedValueException(String.format(messages[3], key));
            }
        } catch (NumberFormatException e) {
            throw e;
        }

        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(messages[6], key));
        }
    }

    public <T> T valueOf(String key, Format<T> format, T defValue) {
        String value = base.getProperty(key);

        try {
            return format.parse(value);
        } catch (Exception e) {
            return defValue;
        }
    }

    public <T> T valueOf(String key, Format<T> format) throws UnsupportedValueException {
        String value;

        try {
            value = base.getProperty(key);
            if (value == null) {
                throw new UnsupportedValueException(String.format(messages[5], key));
            }
        } catch (Exception e) {
            throw e;
        }

        try {
            return format.parse(value);
        } catch (Exception e) {
            String message;
            Object[] query;
            String detail;
            try {
                message = messages[4];
                query = new Object[2];
                query[0] = key;
                detail = e.getMessage() != null ? e.getMessage() : "";
            } catch (Exception e1) {
                throw e1;
            }
            query[1] = detail;
            throw new UnsupportedValueException(String.format(message, query));
        }
    }

    @Override
    public String toString() {
        return messages[1] + base + '}';
    }

    private static final String[] messages;

    // Decodes the message table from two length-prefixed packed strings.
    static {
        String[] items = new String[9];
        int count = 0;
        String string = "";
        int last = string.length();
        char size = '1';
        int index = -1;
        int quote = 29;
        boolean second = false;
        while (true) {
            char[] letters = string.substring(++index, index + size).toCharArray();
            int i = 0;
            do {
                int offset;
                switch (i % 7) {
                    case 0:
                        offset = 106;
                        break;
                    case 1:
                        offset = 7;
                        break;
                    case 2:
                        offset = 76;
                        break;
                    case 3:
                        offset = 14;
                        break;
                    case 4:
                        offset = 124;
                        break;
                    case 5:
                        offset = 111;
                        break;
                    default:
                        offset = 40;
                        break;
                }
                letters[i] ^= quote ^ offset;
                i++;
            } while (i < letters.length);
            items[count++] = new String(letters).intern();
            index += size;
            if (index < last) {
                size = string.charAt(index);
                continue;
            }
            if (second) {
                break;
            }
            second = true;
            string = "";
            last = string.length();
            size = '1';
            index = -1;
            quote = 6;
        }
        messages = items;
    }
}
