package com.elrorio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class is an extension of <code>java.util.Properties</code> class.
 * It provides a number of "friendly" methods like <code>getBoolean(String
 * key, boolean defaultValue)</code> which allows to retrieve boolean value
 * from <code>TypedProperties</code> object and <code>setBoolean(String key, boolean
 * value)</code> which allows to set boolean property to <code>TypedProperties
 * </code> object.
 * <p/>
 * Getters taking a primitive default value return the default value if the
 * property is missing or can't be parsed. Getters taking a boxed default value
 * return the default value if the property is missing or empty and throw
 * <code>NumberFormatException</code> if it can't be parsed.
 *
 * @see java.util.Properties
 */

public class TypedProperties extends Properties {

    public static TypedProperties load(String file) throws IOException {
        FileInputStream input = null;

        try {
            input = new FileInputStream(file);

            TypedProperties properties = new TypedProperties();
            properties.load(input);

            return properties;
        } finally {
            StreamUtils.closeQuietly(input);
        }
    }

    /**
     * Creates empty TypedProperties object with no default values
     */
    public TypedProperties() {
        super();
    }

    /**
     * Creates empty TypedProperties object with default values specified
     */
    public TypedProperties(Properties defaultValues) {
        super(defaultValues);
    }


    /**
     * Returns an enumeration of all the keys in <i>sorted order<i/>
     *
     * @return An enumeration of all the keys in this property list.
     * @see Properties#keys()
     */
    @Override
    public Enumeration keys() {
        ArrayList list = Collections.list(super.keys());
        Collections.sort(list);

        return Collections.enumeration(list);
    }

    /////////////////////////////////////////////////////////////////////////
    // Primitive types getters
    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or exception was thrown during property parsing, specified
     * <code>defaultValue</code> will be returned.
     *
     * @param key          whose associated value is to be returned.
     * @param defaultValue boolean to return in case of error.
     * @return boolean associated with specified <code>key</code> or
     *         <code>defaultValue</code> if exception was thrown.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            requireProperty(key);
            return Boolean.parseBoolean(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   which is to be associated with value.
     * @param value boolean value to associate with object.
     */
    public void setBoolean(String key, boolean value) {
        setProperty(key, value ? "true" : "false");
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or exception was thrown during property parsing, specified
     * <code>defaultValue</code> will be returned.
     *
     * @param key          whose associated value is to be returned.
     * @param defaultValue byte to return in case of error.
     * @return byte associated with specified <code>key</code> or
     *         <code>defaultValue</code> if exception was thrown.
     */
    public byte getByte(String key, byte defaultValue) {
        try {
            requireProperty(key);
            return Byte.parseByte(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   which is to be associated with value.
     * @param value byte value to associate with object.
     */
    public void setByte(String key, byte value) {
        setProperty(key, "" + value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or exception was thrown during property parsing, specified
     * <code>defaultValue</code> will be returned.
     *
     * @param key          whose associated value is to be returned.
     * @param defaultValue The value to be returned in case of error.
     * @return The value associated with the specified key in this property list,
     *         or <tt>defaultValue</tt> if key was not present or exception
     *         was thrown.
     */
    public short getShort(String key, short defaultValue) {
        try {
            requireProperty(key);
            return Short.parseShort(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   Key which is to be associated with value.
     * @param value The short value to associate with object.
     */
    public void setShort(String key, short value) {
        setProperty(key, "" + value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or exception was thrown during property parsing, specified
     * <code>defaultValue</code> will be returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned in case of error.
     * @return The value associated with the specified key in this property list,
     *         or <tt>defaultValue</tt> if key was not present or exception
     *         was thrown.
     */
    public int getInt(String key, int defaultValue) {
        try {
            requireProperty(key);
            return Integer.parseInt(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   Key which is to be associated with value.
     * @param value The int value to associate with object.
     */
    public void setInt(String key, int value) {
        setProperty(key, "" + value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or exception was thrown during property parsing, specified
     * <code>defaultValue</code> will be returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned in case of error.
     * @return The value associated with the specified key in this property list,
     *         or <tt>defaultValue</tt> if key was not present or exception
     *         was thrown.
     */
    public long getLong(String key, long defaultValue) {
        try {
            requireProperty(key);
            return Long.parseLong(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   Key which is to be associated with value.
     * @param value The long value to associate with object.
     */
    public void setLong(String key, long value) {
        setProperty(key, "" + value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or exception was thrown during property parsing, specified
     * <code>defaultValue</code> will be returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned in case of error.
     * @return The value associated with the specified key in this property list,
     *         or <tt>defaultValue</tt> if key was not present or exception
     *         was thrown.
     */
    public float getFloat(String key, float defaultValue) {
        try {
            requireProperty(key);
            return Float.parseFloat(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   Key which is to be associated with value.
     * @param value The float value to associate with object.
     */
    public void setFloat(String key, float value) {
        setProperty(key, "" + value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or exception was thrown during property parsing, specified
     * <code>defaultValue</code> will be returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned in case of error.
     * @return The value associated with the specified key in this property list,
     *         or <tt>defaultValue</tt> if key was not present or exception
     *         was thrown.
     */
    public double getDouble(String key, double defaultValue) {
        try {
            requireProperty(key);
            return Double.parseDouble(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   Key which is to be associated with value.
     * @param value The double value to associate with object.
     */
    public void setDouble(String key, double value) {
        setProperty(key, "" + value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If the
     * value can't be parsed, specified <code>defaultValue</code> will be
     * returned. A missing property is reported by an exception.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the value can't be parsed.
     * @return Date associated with specified <code>key</code> or
     *         <code>defaultValue</code> if parsing failed.
     */
    public java.util.Date getDate(String key, Date defaultValue) {
        try {
            requireProperty(key);
            return new java.util.Date(Long.parseLong(getProperty(key)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Associates specified value with specified <code>key</code>
     *
     * @param key   Key which is to be associated with value.
     * @param value Date value to associate with object.
     */
    public void setDate(String key, Date value) {
        setProperty(key, "" + value.getTime());
    }

    /////////////////////////////////////////////////////////////////////////
    // Primitive types getters (returning null types)
    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     */
    public Boolean getBoolean(String key, Boolean defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     * @throws NumberFormatException if the value can't be parsed.
     */
    public Byte getByte(String key, Byte defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Byte.parseByte(value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     * @throws NumberFormatException if the value can't be parsed.
     */
    public Short getShort(String key, Short defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Short.parseShort(value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     * @throws NumberFormatException if the value can't be parsed.
     */
    public Integer getInt(String key, Integer defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Integer.parseInt(value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     * @throws NumberFormatException if the value can't be parsed.
     */
    public Long getLong(String key, Long defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Long.parseLong(value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     * @throws NumberFormatException if the value can't be parsed.
     */
    public Float getFloat(String key, Float defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Float.parseFloat(value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     * @throws NumberFormatException if the value can't be parsed.
     */
    public Double getDouble(String key, Double defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return Double.parseDouble(value);
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     */
    public String getString(String key, String defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Retrieves property associated with specified <code>key</code>. If property
     * was not present or is empty, specified <code>defaultValue</code> will be
     * returned.
     *
     * @param key          Key whose associated value is to be returned.
     * @param defaultValue The value to be returned if the property is missing or empty.
     * @return The value associated with the specified key in this property list
     *         or <tt>defaultValue</tt>.
     * @throws NumberFormatException if the value can't be parsed.
     */
    public Date getDateOrDefault(String key, Date defaultValue) {
        String value = getProperty(key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        return new java.util.Date(Long.parseLong(value));
    }

    private void requireProperty(String key) {
        if (getProperty(key) == null) {
            throw new DetailedException(key);
        }
    }

}
