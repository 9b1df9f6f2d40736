package com.elrorio.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

@PublicApi
public class ConfigurationProperties {
    private static final String[] strings;

    // decodes the message table
    static {
        String[] decoded = new String[9];
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 90;
                        break;
                    case 1:
                        key = 50;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 72;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            String value = new String(chars).intern();
            switch (current) {
                case 0:
                    decoded[index] = value;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    decoded[index] = value;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    decoded[index] = value;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    decoded[index] = value;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    decoded[index] = value;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    decoded[index] = value;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    decoded[index] = value;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    decoded[index] = value;
                    strings = decoded;
                    break;
                default:
                    decoded[index] = value;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    private final Properties base;

    public static ConfigurationProperties readValue(InputStream inputStream) throws IOException {
        Properties properties = PropertiesIo.read(inputStream, null);
        return new ConfigurationProperties(properties);
    }

    public static void writeValue(ConfigurationProperties configurationProperties, OutputStream outputStream) throws IOException {
        PropertiesIo.write(configurationProperties.base, "", outputStream);
    }

    public static ConfigurationProperties forFile(Path file) throws IOException {
        Properties properties = PropertiesIo.read(file.toFile(), null);
        return new ConfigurationProperties(properties);
    }

    public static ConfigurationProperties forFile(File file) throws IOException {
        return forFile(file.toPath());
    }

    public static void toFile(ConfigurationProperties configurationProperties, Path file) throws IOException {
        PropertiesIo.write(configurationProperties.base, "", file.toFile());
    }

    public static void toFile(ConfigurationProperties configurationProperties, File file) throws IOException {
        toFile(configurationProperties, file.toPath());
    }

    public ConfigurationProperties(Properties properties) {
        Preconditions.checkNotNull(properties);
        this.base = properties;
    }

    public ConfigurationProperties() {
        this(new Properties());
    }

    public Properties asProperties() {
        return this.base;
    }

    public ConfigurationProperties put(String key, Object value) {
        this.base.setProperty(key, value.toString());
        return this;
    }

    public <T> ConfigurationProperties put(String key, T value, ConfigurationProperties$Format<T> format) {
        String formatted = format.format(value);
        this.base.setProperty(key, formatted);
        return this;
    }

    public String stringValueOf(String key, String defaultValue) {
        String property = this.base.getProperty(key);
        return property != null ? property : defaultValue;
    }

    public String stringValueOf(String key) throws ConfigurationProperties$UnsupportedValueException {
        String property = this.base.getProperty(key);
        if (property != null) {
            return property;
        }
        throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[3], key));
    }

    public Boolean booleanValueOf(String key, Boolean defaultValue) {
        String property = this.base.getProperty(key);
        return property == null ? defaultValue : Boolean.valueOf(property);
    }

    public Boolean booleanValueOf(String key) throws ConfigurationProperties$UnsupportedValueException {
        String property = this.base.getProperty(key);
        if (property != null) {
            return Boolean.valueOf(property);
        }
        throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[6], key));
    }

    public Integer intValueOf(String key, Integer defaultValue) {
        String property = this.base.getProperty(key);
        try {
            return Integer.valueOf(Integer.parseInt(property));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Integer intValueOf(String key) throws ConfigurationProperties$UnsupportedValueException {
        String property = this.base.getProperty(key);
        if (property != null) {
            try {
                return Integer.valueOf(Integer.parseInt(property));
            } catch (NumberFormatException e) {
                throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[5], key));
            }
        }
        throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[4], key));
    }

    public Long longValueOf(String key, Long defaultValue) {
        String property = this.base.getProperty(key);
        try {
            return Long.valueOf(Long.parseLong(property));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public Long longValueOf(String key) throws ConfigurationProperties$UnsupportedValueException {
        String property = this.base.getProperty(key);
        if (property != null) {
            try {
                return Long.valueOf(Long.parseLong(property));
            } catch (NumberFormatException e) {
                throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[1], key));
            }
        }
        throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[0], key));
    }

    public <T> T valueOf(String key, ConfigurationProperties$Format<T> format, T defaultValue) {
        String property = this.base.getProperty(key);
        try {
            return format.parse(property);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public <T> T valueOf(String key, ConfigurationProperties$Format<T> format) throws ConfigurationProperties$UnsupportedValueException {
        String property = this.base.getProperty(key);
        if (property != null) {
            try {
                return (T) format.parse(property);
            } catch (Exception e) {
                throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[8], key, e.getMessage() != null ? e.getMessage() : ""));
            }
        }
        throw new ConfigurationProperties$UnsupportedValueException(String.format(strings[7], key));
    }

    @Override
    public String toString() {
        return strings[2] + this.base + '}';
    }
}
