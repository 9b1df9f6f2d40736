package com.elrorio;

import com.elrorio.util.Internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Properties;

/**
 * A mapping of String keys to String or typed values.
 *
 * For example:
 * <code>
 *  ConfigurationProperties props = new ConfigurationProperties()
 *      .put("key1", "value1")
 *      .put("key2", 100);
 *
 *  String key1 = props.stringValueOf("key1"); // returns value1 if it was set, else throws UnsupportedValueException
 *  Integer key2 = props.intValueOf("key2"); // returns 100 if it was set, else throws UnsupportedValueException
 * </code>
 * Current implementation uses {@link Properties} as a base.
 */
@Internal
public class ConfigurationProperties {

    private final Properties base;

    /**
     * Loads properties from {@code in} and returns
     * a {@link ConfigurationProperties} instance wrapping the loaded properties.
     */
    public static ConfigurationProperties readValue(InputStream in) throws IOException {
        Properties properties = StreamUtils.loadProperties(in, (Properties) null);
        return new ConfigurationProperties(properties);
    }

    /**
     * Stores the properties of {@code properties} to {@code out}.
     */
    public static void writeValue(ConfigurationProperties properties, OutputStream out) throws IOException {
        StreamUtils.storeProperties(properties.base, "", out);
    }

    public static ConfigurationProperties forFile(Path filePath) throws IOException {
        Properties properties = StreamUtils.loadProperties(filePath.toFile(), (Properties) null);
        return new ConfigurationProperties(properties);
    }

    public static ConfigurationProperties forFile(File propertiesFile) throws IOException {
        return forFile(propertiesFile.toPath());
    }

    public static void toFile(ConfigurationProperties properties, Path destination) throws IOException {
        StreamUtils.storeProperties(properties.base, "", destination.toFile());
    }

    public static void toFile(ConfigurationProperties properties, File destination) throws IOException {
        toFile(properties, destination.toPath());
    }

    public ConfigurationProperties(Properties base) {
        Preconditions.requireNonNull(base);
        this.base = base;
    }

    public ConfigurationProperties() {
        this(new Properties());
    }

    public Properties asProperties() {
        return base;
    }

    /**
     * The value {@code obj} will be converted to a string, by invoking {@code obj.toString()}, and
     * stored under the {@code key} in application properties
     */
    public ConfigurationProperties put(String key, Object obj) {
        base.setProperty(key, obj.toString());
        return this;
    }

    public <T> ConfigurationProperties put(String key, T obj, Format<T> converter) {
        String s = converter.format(obj);
        base.setProperty(key, s);
        return this;
    }

    /**
     * Looks up a property with the key {@code key}. If no property is found, returns {@code defVal}.
     *
     * @param key     the property key
     * @param defVal  a default value
     *
     * @return  the property value, or {@code defVal} if not found.
     */
    public String stringValueOf(String key, String defVal) {
        String s = base.getProperty(key);
        return s != null ? s : defVal;
    }

    /**
     * Returns the property single value for {@code key}. If the {@code key} is not set an
     * {@link UnsupportedValueException} is thrown.
     *
     * @param key   the application property key
     *
     * @return      the application property value
     *
     * @throws UnsupportedValueException if the {@code key} is not set
     */
    public String stringValueOf(String key) throws UnsupportedValueException {
        String s = base.getProperty(key);
        if (s == null) {
            throw new UnsupportedValueException(String.format(messages[7], key));
        }
        return s;
    }

    /**
     * Looks up a property with the key {@code key}. If no property is found, returns {@code defVal}.
     * It is assumed this property will be parsed as a Boolean; therefore if the
     * property is set it will be used as argument to {@link Boolean#valueOf(String)}.
     *
     * @param key     the property key
     * @param defVal  a default value
     *
     * @return  the property value, or {@code defVal} if not found.
     */
    public Boolean booleanValueOf(String key, Boolean defVal) {
        String s = base.getProperty(key);
        return s != null ? Boolean.valueOf(s) : defVal;
    }

    /**
     * Looks up a property with the key {@code key}. If no property is found, throws an exception.
     * It is assumed this property will be parsed as a Boolean; therefore if the
     * property is set it will be used as argument to {@link Boolean#valueOf(String)}.
     *
     * @param key     the property key
     *
     * @return  the property value
     *
     * @throws UnsupportedValueException if the {@code key} is not set
     */
    public Boolean booleanValueOf(String key) throws UnsupportedValueException {
        String s = base.getProperty(key);
        if (s == null) {
            throw new UnsupportedValueException(String.format(messages[4], key));
        }
        return Boolean.valueOf(s);
    }

    /**
     * Looks up a property with the key {@code key} and parses it with {@link Integer#valueOf(String)}.
     * If no property is found or it cannot be parsed, returns {@code defVal}.
     *
     * @param key     the property key
     * @param defVal  a default value
     *
     * @return  the property value, or {@code defVal} if not found or not parseable.
     */
    public Integer intValueOf(String key, Integer defVal) {
        String s = base.getProperty(key);
        try {
            return Integer.valueOf(s);
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * Looks up a property with the key {@code key}. If no property is found, throws an
     * {@link UnsupportedValueException}.
     * It is assumed this property will be parsed as an Integer; therefore if the
     * property is set it will be used as argument to {@link Integer#valueOf(String)}.
     *
     * @param key     the property key
     *
     * @return  the property value
     *
     * @throws UnsupportedValueException    if the property is not set or cannot be parsed as an Integer
     */
    public Integer intValueOf(String key) throws UnsupportedValueException {
        String s = base.getProperty(key);
        if (s == null) {
            throw new UnsupportedValueException(String.format(messages[8], key));
        }

        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(messages[0], key));
        }
    }

    /**
     * Looks up a property with the key {@code key} and parses it with {@link Long#valueOf(String)}.
     * If no property is found or it cannot be parsed, returns {@code defVal}.
     *
     * @param key     the property key
     * @param defVal  a default value
     *
     * @return  the property value, or {@code defVal} if not found or not parseable.
     */
    public Long longValueOf(String key, Long defVal) {
        String s = base.getProperty(key);
        try {
            return Long.valueOf(s);
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * Looks up a property with the key {@code key}. If no property is found, throws an exception.
     * It is assumed this property will be parsed as a Long; therefore if the
     * property is set it will be used as argument to {@link Long#valueOf(String)}.
     *
     * @param key      the property key
     *
     * @return  the property value
     *
     * @throws UnsupportedValueException if the property is not set or cannot be parsed as a Long
     */
    public Long longValueOf(String key) throws UnsupportedValueException {
        String s = base.getProperty(key);
        if (s == null) {
            throw new UnsupportedValueException(String.format(messages[5], key));
        }
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            throw new UnsupportedValueException(String.format(messages[3], key));
        }
    }

    /**
     * Looks up a property with the key {@code key} and parses it with {@link Format#parse(String)}.
     * If parsing throws an exception, returns {@code defVal}.
     *
     * @param key     the property key
     * @param defVal  a default value
     *
     * @return  the parsed property value, or {@code defVal} if parsing fails.
     */
    public <T> T valueOf(String key, Format<T> converter, T defVal) {
        String s = base.getProperty(key);
        try {
            return converter.parse(s);
        } catch (Exception e) {
            return defVal;
        }
    }

    public <T> T valueOf(String key, Format<T> converter) throws UnsupportedValueException {
        String s = base.getProperty(key);
        if (s == null) {
            throw new UnsupportedValueException(String.format(messages[2], key));
        }
        try {
            return converter.parse(s);
        } catch (Exception e) {
            throw new UnsupportedValueException(String.format(messages[6], key, e.getMessage() != null ? e.getMessage() : ""));
        }
    }


    @SuppressWarnings("StringBufferReplaceableByString")
    @Override
    public String toString() {
        return new StringBuilder().append(messages[1]).append(base).append('}').toString();
    }
    
    private static final String[] messages;
    
    // decodes the message table from two length-prefixed data blocks
    static {
        String[] values = new String[9];
        int count = 0;
        String data = "";
        int len = data.length();
        char partLength = ';';
        int i = -1;
        int key = 113;
        boolean lastBlock = false;
        
        while (true) {
            i++;
            String part = data.substring(i, i + partLength);
            values[count++] = decodeString(key, decodeChars(part));
            if ((i += partLength) < len) {
                partLength = data.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            len = data.length();
            partLength = '0';
            i = -1;
            key = 78;
            lastBlock = true;
        }
        messages = values;
    }
    
    private static char[] decodeChars(String s)
    {
        char[] ca = s.toCharArray();
        if (ca.length < 2) {
            ca[0] = decodeChar(ca[0]);
        }
        return ca;
    }
    
    
    private static String decodeString(int key, char[] ca) {
        int len = ca.length;
        int i = 0;
        
        while (len > i) {
            
            switch (i % 7) {
            
            case 0:
            
                ca[i] = decodeChar(ca[i], key, 39);
                break;
            
            case 1:
            
                ca[i] = decodeChar(ca[i], key, 6);
                break;
            
            case 2:
            
                ca[i] = decodeChar(ca[i], key, 93);
                break;
            
            case 3:
            
                ca[i] = decodeChar(ca[i], key, 25);
                break;
            
            case 4:
            
                ca[i] = decodeChar(ca[i], key, 4);
                break;
            
            case 5:
            
                ca[i] = decodeChar(ca[i], key, 122);
                break;
            
            default:
            
                ca[i] = decodeChar(ca[i], key, 34);
                break;
            } 
            i++;
        } 
        return (new String(ca)).intern();
    }
    
    
    private static char decodeChar(char c) { return (char)(c ^ 34); }
    
    
    private static char decodeChar(char c, int k, int m) {
        c = (char)(c ^ k ^ m);
        return c;
    }
    
    
    /**
     * Thrown when a configuration property has an unsupported value.
     */
    @Internal
    public static class UnsupportedValueException extends IOException {
        public UnsupportedValueException(String s) { super(s); }
    }

    /**
     * A converter from type {@code T} to string and back to type {@code T}.
     * @param <T>  type
     */
    @Internal
    public interface Format<T> {
        
        /**
         * Returns a string representation of {@code obj}.
         * @param obj  the type representation
         * @return the string representation of {@code obj}
         */
        String format(T obj);
    
        /**
         * Parses a string representation and returns the type {@code T} from the string
         * @param s the string representation
         * @return  an object of type {@code T} read from the string representation
         * @throws Exception if error occurs parsing the string representation
         */
        T parse(String s) throws Exception;
    }

    @Internal
    public static class EnumFormat<E extends Enum> implements Format<E> {

        private final Class<E> enumClass;

        public EnumFormat(Class<E> enumType) {
            Preconditions.requireNonNull(enumType);
            this.enumClass = enumType;
        }

        @Override
        public String format(E obj) {
            return obj.name();
        }

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public E parse(String s) throws Exception {
            return (E)Enum.valueOf(enumClass, s);
        }
    }
}
