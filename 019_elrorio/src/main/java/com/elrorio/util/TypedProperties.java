package com.elrorio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Extends the base Properties class adding type conversions and some other utility methods.
 */
public class TypedProperties extends Properties {
    public static TypedProperties loadFrom(String filename) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filename);
            TypedProperties properties = new TypedProperties();
            properties.load(in);
            return properties;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Default constructor.
     */
    public TypedProperties() {
        super();
    }

    /**
     * Constructor to cover parent constructor
     */
    public TypedProperties(Properties defaults) {
        super(defaults);
    }

    @Override
    public Enumeration keys() {
        ArrayList keyList = Collections.list(super.keys());
        Collections.sort(keyList);
        return Collections.enumeration(keyList);
    }

    /**
     * Retrieves a property and converts it to a boolean.
     *
     * @param key          Property key.
     * @param defaultValue Default property value.
     * @return Property value.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            requireProperty(key);
            return Boolean.parseBoolean(getProperty(key));
        } catch (Exception eNumberFormat) {
            return defaultValue;
        }
    }

    /**
     * Sets a boolean property.
     *
     * @param key   Property key.
     * @param value Property value.
     */
    public void setBoolean(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    /**
     * Retrieves a property and converts it to a byte. Returns the default value if the current value is not a
     * vaild number.
     *
     * @param key          Property key.
     * @param defaultValue Default property value.
     * @return Property value.
     */
    public byte getByte(String key, byte defaultValue) {
        try {
            requireProperty(key);
            return Byte.parseByte(getProperty(key));
        } catch (Exception eNumberFormat) {
            return defaultValue;
        }
    }

    /**
     * Sets a byte property.
     *
     * @param key   Property key.
     * @param value Property value.
     */
    public void setByte(String key, byte value) {
        setProperty(key, Byte.toString(value));
    }

    /**
     * Retrieves a property and converts it to a short. Returns the default value if the current value is not a
     * vaild number.
     *
     * @param key          Property key.
     * @param defaultValue Default property value.
     * @return Property value.
     */
    public short getShort(String key, short defaultValue) {
        try {
            requireProperty(key);
            return Short.parseShort(getProperty(key));
        } catch (Exception eNumberFormat) {
            return defaultValue;
        }
    }

    /**
     * Sets a short property.
     *
     * @param key   Property key.
     * @param value Property value.
     */
    public void setShort(String key, short value) {
        setProperty(key, Short.toString(value));
    }

    /**
     * Retrieves a property and converts it to an int. Returns the default value if the current value is not a
     * vaild number.
     *
     * @param key          Property key.
     * @param defaultValue Default property value.
     * @return Property value.
     */
    public int getInt(String key, int defaultValue) {
        try {
            requireProperty(key);
            return Integer.parseInt(getProperty(key));
        } catch (Exception eNumberFormat) {
            return defaultValue;
        }
    }

    /**
     * Sets a int property.
     *
     * @param key   Property key.
     * @param value Property value.
     */
    public void setInt(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    /**
     * Retrieves a property and converts it to a long. Returns the default value if the current value is not a
     * vaild number.
     *
     * @param key          Property key.
     * @param defaultValue Default property value.
     * @return Property value.
     */
    public long getLong(String key, long defaultValue) {
        try {
            requireProperty(key);
            return Long.parseLong(getProperty(key));
        } catch (Exception eNumberFormat) {
            return defaultValue;
        }
    }

    /**
     * Sets a long property.
     *
     * @param key   Property key.
     * @param value Property value.
     */
    public void setLong(String key, long value) {
        setProperty(key, Long.toString(value));
    }

    /**
     * Retrieves a property and converts it to a float. Returns the default value if the current value is not a
     * vaild number.
     *
     * @param key          Property key.
     * @param defaultValue Default property value.
     * @return Property value.
     */
    public float getFloat(String key, float defaultValue) {
        try {
            requireProperty(key);
            return Float.parseFloat(getProperty(key));
        } catch (Exception eNumberFormat) {
            return defaultValue;
        }
    }

    /**
     * Sets a float property.
     *
     * @param key   Property key.
     * @param value Property value.
     */
    public void setFloat(String key, float value) {
        setProperty(key, Float.toString(value));
    }

    /**
     * Retrieves a property and converts it to a double. Returns the default value if the current value is not a
     * vaild number.
     *
     * @param key          Property key.
     * @param defaultValue Default property value.
     * @return Property value.
     */
    public double getDouble(String key, double defaultValue) {
        try {
            requireProperty(key);
            return Double.parseDouble(getProperty(key));
        } catch (Exception eNumberFormat) {
            return defaultValue;
        }
    }

    /**
     * Sets a double property.
     *
     * @param key   Property key.
     * @param value Property value.
     */
    public void setDouble(String key, double value) {
        setProperty(key, Double.toString(value));
    }

    /**
     * Retrieves a property and converts it to a long and then back to date.  Returns default date if the
     * current value is not a valid number.
     *
     * @param key               Property key
     * @param defaultDateObject Default property value.
     * @return Date value
     */
    public Date getDate(String key, Date defaultDateObject) {
        try {
            requireProperty(key);
            return new Date(Long.parseLong(getProperty(key)));
        } catch (NumberFormatException eNumberFormat) {
            return defaultDateObject;
        }
    }

    /**
     * Sets a date property.
     *
     * @param key        property key
     * @param dateObject date to convert to long and store
     */
    public void setDate(String key, Date dateObject) {
        setProperty(key, Long.toString(dateObject.getTime()));
    }

    public Boolean getBooleanObject(String key, Boolean defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? Boolean.valueOf(property) : defaultValue;
    }

    public Byte getByteObject(String key, Byte defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? Byte.valueOf(property) : defaultValue;
    }

    public Short getShortObject(String key, Short defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? Short.valueOf(property) : defaultValue;
    }

    public Integer getIntegerObject(String key, Integer defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? Integer.valueOf(property) : defaultValue;
    }

    public Long getLongObject(String key, Long defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? Long.valueOf(property) : defaultValue;
    }

    public Float getFloatObject(String key, Float defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? Float.valueOf(property) : defaultValue;
    }

    public Double getDoubleObject(String key, Double defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? Double.valueOf(property) : defaultValue;
    }

    public String getString(String key, String defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? property : defaultValue;
    }

    public Date getDateIfSet(String key, Date defaultValue) {
        String property = getProperty(key);
        return (property != null && !property.isEmpty()) ? new Date(Long.parseLong(property)) : defaultValue;
    }

    private void requireProperty(String key) {
        if (getProperty(key) == null) {
            throw new DetailedException(key);
        }
    }
}
