package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

/**
 * This class provides wrapper for {@code java.util.Properties}
 * object and allows to store/read application configuration in
 * usable for application view.
 *
 * Core set of methods:
 *
 * Reading of property value:
 *
 *   - String stringValueOf(final String key) throws UnsupportedValueException;
 *   - String stringValueOf(final String key, final String defaultValue);
 *   - Boolean booleanValueOf(final String key) throws UnsupportedValueException;
 *   - Boolean booleanValueOf(final String key, final Boolean defaultValue);
 *   - <T> T valueOf(final String key, final Format<T> format) throws UnsupportedValueException;
 *   - <T> T valueOf(final String key, final Format<T> format, final T defaultValue);
 *   - Integer intValueOf(String name) throws UnsupportedValueException;
 *   - Long longValueOf(String name) throws UnsupportedValueException;
 *   - Integer intValueOf(String name, Integer defaultValue);
 *   - Long longValueOf(String name, Long defaultValue);
 *
 * Writing of property value:
 *
 *   - ConfigurationProperties put(final String key, final Object value);
 *   - <T> ConfigurationProperties put(final String key, final T value, final Format<T> format);
 *
 */
@ComponentAnnotation
public class ConfigurationProperties {
    private final Properties base;
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[9];
        int[] mask = {57, 85, 34, 79, 115, 45, 45};
        int count = decode(messages, 0, "", 56, 41, mask);
        decode(messages, count, "", 41, 99, mask);
        MESSAGES = messages;
    }

    // Each packed string holds length-prefixed chunks, every chunk masked with the key and a 7-step pattern.
    private static int decode(final String[] target, int index, final String packed, final int firstLength, final int key, final int[] mask) {
        int length = firstLength;
        int position = 0;
        while (true) {
            final char[] chars = packed.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public static ConfigurationProperties readValue(final InputStream is) throws IOException {
        final Properties props = StreamCloser.load(is, (Properties) null);
        return new ConfigurationProperties(props);
    }

    public static void writeValue(final ConfigurationProperties props, final OutputStream os) throws IOException {
        StreamCloser.store(props.base, "", os);
    }

    public static ConfigurationProperties forFile(final Path path) throws IOException {
        final Properties props = StreamCloser.load(path.toFile(), (Properties) null);
        return new ConfigurationProperties(props);
    }

    public static ConfigurationProperties forFile(final File file) throws IOException {
        return forFile(file.toPath());
    }

    public static void toFile(final ConfigurationProperties props, final Path path) throws IOException {
        StreamCloser.store(props.base, "", path.toFile());
    }

    public static void toFile(final ConfigurationProperties props, final File file) throws IOException {
        toFile(props, file.toPath());
    }

    public ConfigurationProperties(final Properties base) {
        Parameters.assertNotNull(base);
        this.base = base;
    }

    public ConfigurationProperties() {
        this(new Properties());
    }

    public Properties asProperties() {
        return this.base;
    }

    public ConfigurationProperties put(final String key, final Object value) {
        this.base.setProperty(key, value.toString());
        return this;
    }

    public <T> ConfigurationProperties put(final String key, final T value, final Format<T> format) {
        final String stringValue = format.format(value);
        this.base.setProperty(key, stringValue);
        return this;
    }

    public String stringValueOf(final String key, final String defaultValue) {
        final String value = this.base.getProperty(key);
        return value != null ? value : defaultValue;
    }

    public String stringValueOf(final String key) throws UnsupportedValueException {
        final String value = this.base.getProperty(key);
        if (value == null) {
            throw new UnsupportedValueException(String.format(MESSAGES[1], key));
        }
        return value;
    }

    public Boolean booleanValueOf(final String key, final Boolean defaultValue) {
        final String value = this.base.getProperty(key);
        return value != null ? Boolean.valueOf(value) : defaultValue;
    }

    public Boolean booleanValueOf(final String key) throws UnsupportedValueException {
        final String value = this.base.getProperty(key);
        if (value == null) {
            throw new UnsupportedValueException(String.format(MESSAGES[2], key));
        }
        return Boolean.valueOf(value);
    }

    public Integer intValueOf(final String name, final Integer defaultValue) {
        final String value = this.base.getProperty(name);
        try {
            return Integer.valueOf(value);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    public Integer intValueOf(final String name) throws UnsupportedValueException {
        final String value = this.base.getProperty(name);
        if (value == null) {
            throw new UnsupportedValueException(String.format(MESSAGES[4], name));
        }
        try {
            return Integer.valueOf(value);
        } catch (final NumberFormatException ex) {
            throw new UnsupportedValueException(String.format(MESSAGES[3], name));
        }
    }

    public Long longValueOf(final String name, final Long defaultValue) {
        final String value = this.base.getProperty(name);
        try {
            return Long.valueOf(value);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    public Long longValueOf(final String name) throws UnsupportedValueException {
        final String value = this.base.getProperty(name);
        if (value == null) {
            throw new UnsupportedValueException(String.format(MESSAGES[6], name));
        }
        try {
            return Long.valueOf(value);
        } catch (final NumberFormatException ex) {
            throw new UnsupportedValueException(String.format(MESSAGES[0], name));
        }
    }

    public <T> T valueOf(final String key, final Format<T> format, final T defaultValue) {
        final String stringValue = this.base.getProperty(key);
        try {
            return format.parse(stringValue);
        } catch (final Exception e) {
            return defaultValue;
        }
    }

    public <T> T valueOf(final String key, final Format<T> format) throws UnsupportedValueException {
        final String stringValue = this.base.getProperty(key);
        if (stringValue == null) {
            throw new UnsupportedValueException(String.format(MESSAGES[7], key));
        }
        try {
            return format.parse(stringValue);
        } catch (final Exception e) {
            throw new UnsupportedValueException(String.format(MESSAGES[5], key, e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    @Override
    public String toString() {
        return MESSAGES[8] + base + '}';
    }

    @ComponentAnnotation
    public static interface Format<T> {
        String format(T value);

        T parse(String value) throws Exception;
    }

    @ComponentAnnotation
    public static class EnumFormat<E extends Enum> implements Format<E> {
        private final Class<E> enumClass;

        public EnumFormat(final Class<E> enumClass) {
            Parameters.assertNotNull(enumClass);
            this.enumClass = enumClass;
        }

        @Override
        public String format(final E value) {
            return value.name();
        }

        @Override
        public E parse(final String value) throws Exception {
            return (E) Enum.valueOf(enumClass, value);
        }
    }

    @ComponentAnnotation
    public static class UnsupportedValueException extends IOException {
        public UnsupportedValueException(final String message) {
            super(message);
        }
    }

}
