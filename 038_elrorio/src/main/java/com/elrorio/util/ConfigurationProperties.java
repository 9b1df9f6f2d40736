package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

@ApiMarker
public class ConfigurationProperties {

    private final Properties base;
    private static final String[] messages;

    // Decodes the message table when the class is initialized.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '.';
        int position = -1;
        int key = 33;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 73;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                messages = decoded;
                break;
            }
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '1';
            position = -1;
            key = 28;
            secondPart = true;
        }
    }

    public static ConfigurationProperties readValue(InputStream in) throws IOException {
        Properties base = IoUtils.readProperties(in, (Properties) null);
        return new ConfigurationProperties(base);
    }

    public static void writeValue(ConfigurationProperties configuration, OutputStream out) throws IOException {
        IoUtils.writeProperties(configuration.base, "", out);
    }

    public static ConfigurationProperties forFile(Path path) throws IOException {
        Properties base = IoUtils.readProperties(path.toFile(), (Properties) null);
        return new ConfigurationProperties(base);
    }
    
    public static ConfigurationProperties forFile(File file) throws IOException {
        return forFile(file.toPath());
    }

    public static void toFile(ConfigurationProperties configuration, Path path) throws IOException {
        IoUtils.writeProperties(configuration.base, "", path.toFile());
    }
    
    public static void toFile(ConfigurationProperties configuration, File file) throws IOException {
        toFile(configuration, file.toPath());
    }

    public ConfigurationProperties(Properties base) {
        Parameters.assertNotNull(base);

        this.base = base;
    }

    public ConfigurationProperties() {
        this(new Properties());
    }

    public Properties asProperties() {
        return base;
    }

    public ConfigurationProperties put(String name, Object value) {
        base.setProperty(name, value.toString());
        return this;
    }

    public <T> ConfigurationProperties put(String name, T value, Format<T> format) {
        String toStr = format.format(value);
        base.setProperty(name, toStr);
        return this;
    }

    public String stringValueOf(String name, String defaultValue) {

        String stringValue = base.getProperty(name);

        return stringValue != null ? stringValue : defaultValue;

    }

    public String stringValueOf(String name) throws UnsupportedValueException {

        String stringValue = base.getProperty(name);

        if (stringValue == null) {
            throw new UnsupportedValueException(String.format(
                messages[1], name
            ));
        }

        return stringValue;

    }

    public Boolean booleanValueOf(String name, Boolean defaultValue) {

        String stringValue = base.getProperty(name);

        return stringValue != null ? Boolean.valueOf(stringValue) : defaultValue;

    }

    public Boolean booleanValueOf(String name) throws UnsupportedValueException {

        String stringValue = base.getProperty(name);

        if (stringValue == null) {
            throw new UnsupportedValueException(String.format(
                messages[8], name
            ));
        }

        return Boolean.valueOf(stringValue);

    }

    public Integer intValueOf(String name, Integer defaultValue) {

        String stringValue = base.getProperty(name);

        try {
            return Integer.valueOf(stringValue);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public Integer intValueOf(String name) throws UnsupportedValueException {

        String stringValue = base.getProperty(name);

        if (stringValue == null) {
            throw new UnsupportedValueException(String.format(
                messages[7], name
            ));
        }

        try {
            return Integer.valueOf(stringValue);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(
                messages[2], name
            ));
        }
    }

    public Long longValueOf(String name, Long defaultValue) {

        String stringValue = base.getProperty(name);

        try {
            return Long.valueOf(stringValue);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public Long longValueOf(String name) throws UnsupportedValueException {

        String stringValue = base.getProperty(name);

        if (stringValue == null) {
            throw new UnsupportedValueException(String.format(
                messages[0], name
            ));
        }

        try {
            return Long.valueOf(stringValue);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(
                messages[3], name
            ));
        }
    }

    public <T> T valueOf(String name, Format<T> format, T defaultValue) {

        String stringValue = base.getProperty(name);

        try {
            return format.parse(stringValue);
        } catch (Exception e) {
            return defaultValue;
        }

    }

    public <T> T valueOf(String name, Format<T> format) throws UnsupportedValueException {

        String stringValue = base.getProperty(name);

        if (stringValue == null) {
            throw new UnsupportedValueException(String.format(
                messages[6], name
            ));
        }

        try {
            return format.parse(stringValue);
        } catch (Exception e) {
            throw new UnsupportedValueException(String.format(
                messages[4], name, e.getMessage() != null ? e.getMessage() : ""
            ));
        }

    }

    @Override
    public String toString() {
        return messages[5] + base + '}';
    }

    @ApiMarker
    public interface Format<T> {
        String format(T value);
        T parse(String string) throws Exception;
    }

    @ApiMarker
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
        public E parse(String string) throws Exception {
            return (E) Enum.valueOf(enumClass, string);
        }

    }

    @ApiMarker
    public static class UnsupportedValueException extends IOException {

        public UnsupportedValueException(String message) {
            super(message);
        }

    }

}
