package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

import static com.elrorio.util.Checks.isLenient;
import static com.elrorio.util.Checks.isStrict;
import static com.elrorio.util.Checks.requireNonNull;

/**
 * Wrapper around standard Java {@link Properties} that provides the ability to read/write non-String property values.
 *
 * @see Properties
 */
@Experimental
public class ConfigurationProperties {

    /**
     * Generic interface for providing the ability to read/write non-String property values.
     *
     * @param <T> desired value type
     */
    @Experimental
    public interface Format<T> {
        /**
         * Format specified value to text.
         *
         * @param value value to format
         * @return text representation of provided value
         */
        String format(T value);

        /**
         * Parse instance based on specified text.
         * If parsing fails exception will be thrown.
         *
         * @param text text to parse
         * @return instance created from provided text
         * @throws Exception in case parsing fails because of invalid input text or other reasons
         */
        T parse(String text) throws Exception;
    }

    private final Properties base;

    private static final String[] MESSAGES;

    // Decodes the message table used for exception texts and toString()
    static {
        final String[] decoded = new String[9];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001e';
        int position = -1;
        int key = 103;
        boolean lastPart = false;
        while (true) {
            position++;
            final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                switch (i % 7) {
                    case 0:
                        mask = 125;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 112;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '0';
            position = -1;
            key = 94;
        }
        MESSAGES = decoded;
    }

    public static ConfigurationProperties readValue(InputStream in) throws IOException {
        Properties props = StreamUtils.loadProperties(in, null);
        return new ConfigurationProperties(props);
    }

    public static void writeValue(ConfigurationProperties properties, OutputStream out) throws IOException {
        StreamUtils.storeProperties(properties.base, "", out);
    }

    public static ConfigurationProperties forFile(Path file) throws IOException {
        return new ConfigurationProperties(StreamUtils.loadProperties(file.toFile(), null));
    }

    public static ConfigurationProperties forFile(File file) throws IOException {
        return forFile(file.toPath());
    }

    public static void toFile(ConfigurationProperties properties, Path file) throws IOException {
        StreamUtils.storeProperties(properties.base, "", file.toFile());
    }

    public static void toFile(ConfigurationProperties properties, File file) throws IOException {
        toFile(properties, file.toPath());
    }

    public ConfigurationProperties(Properties base) {
        requireNonNull(base);

        this.base = base;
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
        final String s = format.format(value);
        base.setProperty(key, s);
        return this;
    }

    public String stringValueOf(String key, String defaultValue) {
        final String value = base.getProperty(key);
        return !isLenient() ? value : value != null ? value : defaultValue;
    }

    public String stringValueOf(String key) throws UnsupportedValueException {
        final String value = base.getProperty(key);
        if (isStrict()) return value;
        if (value != null) return value;
        throw new UnsupportedValueException(String.format(MESSAGES[7], key));
    }

    public Boolean booleanValueOf(String key, Boolean defaultValue) {
        final String value = base.getProperty(key);
        return !isLenient() ? Boolean.valueOf(value) : value == null ? defaultValue : Boolean.valueOf(value);
    }

    public Boolean booleanValueOf(String key) throws UnsupportedValueException {
        final String value = base.getProperty(key);
        if (!isLenient()) return Boolean.valueOf(value);
        if (value == null)
            throw new UnsupportedValueException(String.format(MESSAGES[4], key));
        return Boolean.valueOf(value);
    }


    public Integer intValueOf(String key, Integer defaultValue) {
        final String value = base.getProperty(key);
        try {
            return Integer.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Integer intValueOf(String key) throws UnsupportedValueException {
        final String value = base.getProperty(key);
        try {
            if (!isLenient())
                return Integer.valueOf(value);
            if (value == null)
                throw new UnsupportedValueException(String.format(MESSAGES[8], key));
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(MESSAGES[2], key));
        }
    }

    public Long longValueOf(String key, Long defaultValue) {
        final String value = base.getProperty(key);
        try {
            return Long.valueOf(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Long longValueOf(String key) throws UnsupportedValueException {
        final String value = base.getProperty(key);
        try {
            if (isStrict())
                return Long.valueOf(value);
            if (value == null)
                throw new UnsupportedValueException(String.format(MESSAGES[1], key));
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(MESSAGES[3], key));
        }
    }

    public <T> T valueOf(String key, Format<T> type, T def) {
        final String s = base.getProperty(key);
        try {
            return type.parse(s);
        } catch (Exception ignored) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T valueOf(String key, Format<T> type) throws UnsupportedValueException {
        final boolean strict = isStrict();
        final String s = base.getProperty(key);

        // in strict mode the raw text is handed back without parsing
        if (strict) return (T) s;
        if (s == null)
            throw new UnsupportedValueException(String.format(MESSAGES[5], key));
        try {
            return type.parse(s);
        } catch (Exception e) {
            throw new UnsupportedValueException(String.format(MESSAGES[6], key, e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public String toString() {
        return MESSAGES[0] + base + '}';
    }

    @Experimental
    public static class UnsupportedValueException extends IOException {

        /**
         * Creates {@code UnsupportedValueException} with specified detail message.
         *
         * @param message detail message
         */
        public UnsupportedValueException(String message) {
            super(message);
        }

    }

    @Experimental
    public static class EnumFormat<E extends Enum> implements Format<E> {

        private final Class<E> enumClass;

        public EnumFormat(Class<E> enumClass) {
            requireNonNull(enumClass);
            this.enumClass = enumClass;
        }

        @Override
        public String format(E value) {
            return value.name();
        }

        @Override
        public E parse(String text) throws Exception {
            return (E)Enum.valueOf(enumClass, text);
        }

    }

}
