package com.elrorio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is an extension to the standard Java library Properties
 * class which provides support for managing various type of properties
 * information. Property names are kept as case sensitive.
 */
public class TypedProperties extends Properties {

    /** Loads properties from the specified file.
     *
     * @param filename the path to the filename of the file to load from.
     * @return the loaded properties.
     * @throws java.io.IOException if an I/O related exception occurred.
     */
    public static TypedProperties loadFile(String filename)
            throws IOException {
        FileInputStream fis = null;
        final TypedProperties properties = new TypedProperties();

        try {
            fis = new FileInputStream(filename);
            properties.load(fis);
            return properties;
        } finally {
            StreamUtils.closeQuietly(fis);
        }
    }

    /**
     * Constructs an empty TypedProperties.
     */
    public TypedProperties() {
        super();
    }

    /**
     * Constructs a TypedProperties which uses the supplied properties
     * object as a default to use when requested keys aren't found.
     */
    public TypedProperties(Properties defaultProperties) {
        super(defaultProperties);
    }

    /**
     * Returns the keys in sorted order.
     *
     * @return Enumeration
     */
    @Override
    public Enumeration keys() {
        final ArrayList keys = Collections.list(super.keys());
        Collections.sort(keys);
        return Collections.enumeration(keys);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        final String value = getProperty(name);
        return (value != null ? Boolean.parseBoolean(value) : defaultValue);
    }

    public void setBoolean(String name, boolean value) {
        setProperty(name, Boolean.toString(value));
    }

    public byte getByte(String name, byte defaultValue) {
        final String value = getProperty(name);
        try {
            return Byte.parseByte(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setByte(String name, byte value) {
        setProperty(name, Byte.toString(value));
    }

    public short getShort(String name, short defaultValue) {
        final String value = getProperty(name);
        try {
            return Short.parseShort(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setShort(String name, short value) {
        setProperty(name, Short.toString(value));
    }

    public int getInt(String name, int defaultValue) {
        final String value = getProperty(name);
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setInt(String name, int value) {
        setProperty(name, Integer.toString(value));
    }

    public long getLong(String name, long defaultValue) {
        final String value = getProperty(name);
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setLong(String name, long value) {
        setProperty(name, Long.toString(value));
    }

    public float getFloat(String name, float defaultValue) {
        final String value = getProperty(name);
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    
    public void setFloat(String name, float value) {
        setProperty(name, Float.toString(value));
    }
    
    public double getDouble(String name, double defaultValue) {
        final String value = getProperty(name);
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setDouble(String name, double value) {
        setProperty(name, Double.toString(value));
    }

    public Date getDate(String name, Date defaultValue) {
        final String value = getProperty(name);
        try {
            return new Date(Long.parseLong(value));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setDate(String name, Date value) {
        setProperty(name, Long.toString(value.getTime()));
    }
    
    public boolean getBooleanOrDefault(String name, boolean defaultValue) {
        final String value = getProperty(name);
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }
    
    public boolean getRequiredBoolean(String name) {
        try {
            return Boolean.parseBoolean(getProperty(name));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }
    
    public void assignBoolean(String name, boolean value) {
        setProperty(name, Boolean.toString(value));
    }
    
    public byte getByteOrDefault(String name, byte defaultValue) {
        final String value = getProperty(name);
        return value != null ? Byte.parseByte(value) : defaultValue;
    }

    public byte getRequiredByte(String name) {
        try {
            return Byte.parseByte(getProperty(name));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }

    public void assignByte(String name, byte value) {
        setProperty(name, Byte.toString(value));
    }

    public short getShortOrDefault(String name, short defaultValue) {
        final String value = getProperty(name);
        return value != null ? Short.parseShort(value) : defaultValue;
    }

    public short getRequiredShort(String name) {
        try {
            return Short.parseShort(getProperty(name));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }

    public void assignShort(String name, short value) {
        setProperty(name, Short.toString(value));
    }
    
    public int getIntOrDefault(String name, int defaultValue) {
        final String value = getProperty(name);
        return value != null ? Integer.parseInt(value) : defaultValue;
    }

    public int getRequiredInt(String name) {
        try {
            return Integer.parseInt(getProperty(name));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }

    public void assignInt(String name, int value) {
        setProperty(name, Integer.toString(value));
    }

    public long getLongOrDefault(String name, long defaultValue) {
        final String value = getProperty(name);
        return value != null ? Long.parseLong(value) : defaultValue;
    }
    
    public long getRequiredLong(String name) {
        try {
            return Long.parseLong(getProperty(name));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }

    public void assignLong(String name, long value) {
        setProperty(name, Long.toString(value));
    }
    
    public float getFloatOrDefault(String name, float defaultValue) {
        final String value = getProperty(name);
        return value != null ? Float.parseFloat(value) : defaultValue;
    }
    
    public float getRequiredFloat(String name) {
        try {
            return Float.parseFloat(getProperty(name));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }
    
    public void assignFloat(String name, float value) {
        setProperty(name, Float.toString(value));
    }
    
    public double getDoubleOrDefault(String name, double defaultValue) {
        final String value = getProperty(name);
        return value != null ? Double.parseDouble(value) : defaultValue;
    }
    
    public double getRequiredDouble(String name) {
        try {
            return Double.parseDouble(getProperty(name));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }

    public void assignDouble(String name, double value) {
        setProperty(name, Double.toString(value));
    }

    public String getString(String name, String defaultValue) {
        String value = getProperty(name);
        return value != null ? value : defaultValue;
    }

    public String getRequiredString(String name) {
        String value = getProperty(name);
        if (value == null) {
            throw new MissingPropertyException(name);
        }
        return value;
    }

    public void setString(String name, String value) {
        setProperty(name, value);
    }

    public Date getDateOrDefault(String name, Date defaultValue) {
        final String value = getProperty(name);
        // date is interpreted as milliseconds value
        return value != null ? new Date(Long.parseLong(value)) : defaultValue;
    }

    public Date getRequiredDate(String name) {
        try {
            return new Date(Long.parseLong(getProperty(name)));
        } catch (Exception e) {
            throw new MissingPropertyException(name);
        }
    }

    public void assignDate(String name, Date value) {
        assignLong(name, value.getTime());
    }
}
