package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Convenience wrapper for the {@link java.util.Properties} which
 * simplifies access to typed properties value.
 */
@ClassMarker
public class ConfigurationProperties {

    private final Properties base;

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        // two packed sources of length-prefixed segments, each decoded with its own key
        String packed = "";
        int segmentLength = '8';
        int key = 78;
        int offset = 0;
        boolean secondSource = false;
        while (true) {
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 123;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 93;
                        break;
                    case 4:
                        mask = 42;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 60;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += segmentLength;
            if (offset < packed.length()) {
                segmentLength = packed.charAt(offset);
                offset++;
            } else if (!secondSource) {
                packed = "";
                segmentLength = ')';
                key = 81;
                offset = 0;
                secondSource = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    /**
     * Convenience method which reads properties from the specified
     * stream and returns the parsed properties.
     *
     * @param stream  from which properties are to be loaded
     * @return wrapper around loaded properties
     * @throws java.io.IOException  in case of loading error
     */
    public static ConfigurationProperties readValue(InputStream stream) throws IOException {
        Properties properties = IoUtils.loadProperties(stream, (Properties) null);
        return new ConfigurationProperties(properties);
    }

    /**
     * Convenience method which writes properties into the specified
     * stream.
     *
     * @param properties  to write
     * @param stream      to write to
     * @throws java.io.IOException  in case of writing error
     */
    public static void writeValue(ConfigurationProperties properties, OutputStream stream) throws IOException {
        IoUtils.storeProperties(properties.base, "", stream);
    }

    /**
     * Convenience method which reads properties from the specified
     * file and returns the parsed properties.
     *
     * @param path  from which properties are to be loaded
     * @return wrapper around loaded properties
     * @throws java.io.IOException  in case of reading error
     */
    public static ConfigurationProperties forFile(Path path) throws IOException {
        Properties properties = IoUtils.loadProperties(path.toFile(), (Properties) null);
        return new ConfigurationProperties(properties);
    }

    /**
     * Convenience method which reads properties from the specified
     * file and returns the parsed properties.
     *
     * @param file  from which properties are to be loaded
     * @return wrapper around loaded properties
     * @throws java.io.IOException  in case of reading error
     */
    public static ConfigurationProperties forFile(File file) throws IOException {
        return forFile(file.toPath());
    }

    /**
     * Convenience method which writes properties into the specified
     * file.
     *
     * @param properties  to write
     * @param file        to write
     * @throws java.io.IOException  in case of writing error
     */
    public static void toFile(ConfigurationProperties properties, Path file) throws IOException {
        IoUtils.storeProperties(properties.base, "", file.toFile());
    }

    /**
     * Convenience method which writes properties into the specified
     * file.
     *
     * @param properties  to write
     * @param file        to write
     * @throws java.io.IOException  in case of writing error
     */
    public static void toFile(ConfigurationProperties properties, File file) throws IOException {
        toFile(properties, file.toPath());
    }

    /**
     * Constructs instance of this class out of the specified
     * properties.
     *
     * @param base  to wrap
     */
    public ConfigurationProperties(Properties base) {

        Parameters.assertNotNull(base);

        this.base = base;
    }

    /**
     * Constructs instance of this class out of the empty
     * properties.
     */
    public ConfigurationProperties() {
        this(new Properties());
    }

    /**
     * Returns {@link java.util.Properties} behind this
     * wrapper.
     *
     * @return wrapped {@link java.util.Properties}
     */
    public Properties asProperties() {
        return base;
    }

    /**
     * Writes value into the properties, under a key.
     * The value's {@code toString()} is used to convert
     * it to string value.
     *
     * @param key    associated with string value, must
     *               not be <code>null</code>
     * @param value  of object which will be converted to string
     * @return accessor instance
     */
    public ConfigurationProperties put(String key, Object value) {
        base.setProperty(key, value.toString());
        return this;
    }

    /**
     * Writes value into the properties, under a key, using
     * a {@link Format} for string conversion.
     *
     * @param key     associated with string value, must
     *                not be <code>null</code>
     * @param value   of the strongly typed object
     * @param format  used to produce string out of the specified value
     * @param <T>     strong type of the object
     * @return accessor instance.
     */
    public <T> ConfigurationProperties put(String key, T value, Format<T> format) {
        String text = format.format(value);
        base.setProperty(key, text);
        return this;
    }

    /**
     * Returns the string value stored under a key, or default
     * if it's not found.
     *
     * @param key           to use for the look-up, must not be
     *                      <code>null</code>
     * @param defaultValue  to use in case if no value found
     * @return either found, or default value
     */
    public String stringValueOf(String key, String defaultValue) {
        String property = base.getProperty(key);
        return property != null ? property : defaultValue;
    }

    /**
     * Returns the string value stored under a key, or throws
     * exception if it's not found.
     *
     * @param key  to use for the look-up, must not be
     *             <code>null</code>
     * @return found value
     * @throws UnsupportedValueException  if no value found
     */
    public String stringValueOf(String key) throws UnsupportedValueException {
        String property = base.getProperty(key);
        if (property == null) {
            throw new UnsupportedValueException(String.format(strings[6], key));
        }
        return property;
    }

    /**
     * Returns the boolean value stored under a key, or default
     * if it's not found.
     *
     * @param key           to use for the look-up, must not be
     *                      <code>null</code>
     * @param defaultValue  to use in case if no value found
     * @return either found, or default value
     */
    public Boolean booleanValueOf(String key, Boolean defaultValue) {
        String property = base.getProperty(key);
        return property != null ? Boolean.valueOf(property) : defaultValue;
    }

    /**
     * Returns the boolean value stored under a key, or throws
     * exception if it's not found.
     *
     * @param key  to use for the look-up, must not be
     *             <code>null</code>
     * @return found value
     * @throws UnsupportedValueException  if no value found
     */
    public Boolean booleanValueOf(String key) throws UnsupportedValueException {
        String property = base.getProperty(key);
        if (property == null) {
            throw new UnsupportedValueException(String.format(strings[5], key));
        }
        return Boolean.valueOf(property);
    }

    /**
     * Returns the integer value stored under a key, or default
     * if it's not found.
     *
     * @param key           to use for the look-up, must not be
     *                      <code>null</code>
     * @param defaultValue  to use in case if no value found
     * @return either found, or default value
     */
    public Integer intValueOf(String key, Integer defaultValue) {
        String property = base.getProperty(key);
        try {
            return Integer.valueOf(property);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the integer value stored under a key, or throws
     * exception if it's not found.
     *
     * @param key  to use for the look-up, must not be
     *             <code>null</code>
     * @return found value
     * @throws UnsupportedValueException  if no value found
     */
    public Integer intValueOf(String key) throws UnsupportedValueException {
        String property = base.getProperty(key);
        if (property == null) {
            throw new UnsupportedValueException(String.format(strings[1], key));
        }
        try {
            return Integer.valueOf(property);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(strings[3], key));
        }
    }

    /**
     * Returns the long integer value stored under a key, or default
     * if it's not found.
     *
     * @param key           to use for the look-up, must not be
     *                      <code>null</code>
     * @param defaultValue  to use in case if no value found
     * @return either found, or default value
     */
    public Long longValueOf(String key, Long defaultValue) {
        String property = base.getProperty(key);
        try {
            return Long.valueOf(property);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the long integer value stored under a key, or throws
     * exception if it's not found.
     *
     * @param key  to use for the look-up, must not be
     *             <code>null</code>
     * @return found value
     * @throws UnsupportedValueException  if no value found
     */
    public Long longValueOf(String key) throws UnsupportedValueException {
        String property = base.getProperty(key);
        if (property == null) {
            throw new UnsupportedValueException(String.format(strings[4], key));
        }
        try {
            return Long.valueOf(property);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(strings[0], key));
        }
    }

    /**
     * Returns the strongly typed value stored under a key, or default
     * if it's not found.
     *
     * @param key           to use for the look-up under which stored string value
     *                      is to be found, must not be <code>null</code>
     * @param format        used to parse string and get a strongly typed value
     * @param defaultValue  to use in case if no value found
     * @param <T>           type of the object to find
     * @return either found, or default value
     */
    public <T> T valueOf(String key, Format<T> format, T defaultValue) {
        String property = base.getProperty(key);
        try {
            return format.parse(property);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns the strongly typed value stored under a key, or throws
     * exception if it's not found.
     *
     * @param key     to use for the look-up, must not be
     *                <code>null</code>
     * @param format  used to parse string and get a strongly typed value
     * @return found value
     * @throws UnsupportedValueException  if no value found
     */
    public <T> T valueOf(String key, Format<T> format) throws UnsupportedValueException {
        String property = base.getProperty(key);
        if (property == null) {
            throw new UnsupportedValueException(String.format(strings[7], key));
        }
        try {
            return format.parse(property);
        } catch (Exception e) {
            throw new UnsupportedValueException(String.format(strings[2], key, e.getMessage() != null ? e.getMessage() : ""));
        }
    }

    /**
     * {@inheritDoc}
     *
     * @return displayable string representation of this instance
     */
    @Override
    public String toString() {
        return strings[8] + base + '}';
    }

    /**
     * Used to convert strong type to string and vice versa.
     *
     * @param <T> strong type
     */
    @ClassMarker
    public interface Format<T> {

        /**
         * Converts strong type into a string
         *
         * @param value  to be converted
         * @return string produced out of the value
         */
        String format(T value);

        /**
         * Converts string into a strong type
         *
         * @param text  to be parsed
         * @return parsed value
         * @throws Exception  in case of parse error
         */
        T parse(String text) throws Exception;

    }

    /**
     * Generic {@link Format} converter for enums.
     * Delegates to the {@link Enum#name()} and {@link Enum#valueOf(Class, String)} for serialization
     * purposes.
     *
     * @param <E>  enum type
     */
    @ClassMarker
    public static class EnumFormat<E extends Enum> implements Format<E> {

        private final Class<E> enumClass;

        /**
         * Constructs the enum format using a class of the enum.
         *
         * @param enumClass  for the enum to be serialized
         */
        public EnumFormat(Class<E> enumClass) {

            Parameters.assertNotNull(enumClass);

            this.enumClass = enumClass;
        }

        /**
         * Delegates to the {@link Enum#name()}
         *
         * @param value  to be converted to string
         * @return string based discriminator for the enum
         */
        @Override
        public String format(E value) {
            return value.name();
        }

        /**
         * Delegates to the {@link Enum#valueOf(Class, String)}
         *
         * @param text  to be parsed
         * @return parsed enum
         * @throws Exception  in case unable to found enum with given discriminator
         */
        @Override
        public E parse(String text) throws Exception {
            return (E) Enum.valueOf(enumClass, text);
        }

    }

    /**
     * Thrown when {@link ConfigurationProperties} wrapper cannot parse
     * or find value requested.
     */
    @ClassMarker
    public static class UnsupportedValueException extends IOException {

        /**
         * Constructs the instance of this exception with
         * specified message.
         *
         * @param message  describing the exception
         */
        public UnsupportedValueException(String message) {
            super(message);
        }

    }

}
