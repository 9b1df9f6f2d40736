package com.elrorio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class TypedProperties extends Properties {

    public static TypedProperties fromFile(String filename) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            TypedProperties properties = new TypedProperties();
            properties.load(fis);
            return properties;
        } finally {
            StreamUtils.closeQuietly(fis);
        }
    }

    public TypedProperties() {
    }

    public TypedProperties(Properties properties) {
        super(properties);
    }

    @Override
    public Enumeration keys() {
        ArrayList list = Collections.list(super.keys());
        Collections.sort(list);
        return Collections.enumeration(list);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        try {
            requireKey(key);
            return Boolean.parseBoolean(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setBoolean(String key, boolean value) {
        setProperty(key, Boolean.toString(value));
    }

    public byte getByte(String key, byte defaultValue) {
        try {
            requireKey(key);
            return Byte.parseByte(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setByte(String key, byte value) {
        setProperty(key, Byte.toString(value));
    }

    public short getShort(String key, short defaultValue) {
        try {
            requireKey(key);
            return Short.parseShort(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setShort(String key, short value) {
        setProperty(key, Short.toString(value));
    }

    public int getInt(String key, int defaultValue) {
        try {
            requireKey(key);
            return Integer.parseInt(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setInt(String key, int value) {
        setProperty(key, Integer.toString(value));
    }

    public long getLong(String key, long defaultValue) {
        try {
            requireKey(key);
            return Long.parseLong(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setLong(String key, long value) {
        setProperty(key, Long.toString(value));
    }

    public float getFloat(String key, float defaultValue) {
        try {
            requireKey(key);
            return Float.parseFloat(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setFloat(String key, float value) {
        setProperty(key, Float.toString(value));
    }

    public double getDouble(String key, double defaultValue) {
        try {
            requireKey(key);
            return Double.parseDouble(getProperty(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void setDouble(String key, double value) {
        setProperty(key, Double.toString(value));
    }

    public Date getDate(String key, Date defaultValue)
    {
        try {
            requireKey(key);
            return new Date(Long.parseLong(getProperty(key)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setDate(String key, Date value)
    {
        setProperty(key, Long.toString(value.getTime()));
    }

    public Boolean getBoolean(String key, Boolean defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return Boolean.valueOf(value);
        }
        return defaultValue;
    }

    public Byte getByte(String key, Byte defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return Byte.valueOf(value);
        }
        return defaultValue;
    }

    public Short getShort(String key, Short defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return Short.valueOf(value);
        }
        return defaultValue;
    }

    public Integer getInt(String key, Integer defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return Integer.valueOf(value);
        }
        return defaultValue;
    }

    public Long getLong(String key, Long defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return Long.valueOf(value);
        }
        return defaultValue;
    }

    public Float getFloat(String key, Float defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return Float.valueOf(value);
        }
        return defaultValue;
    }

    public Double getDouble(String key, Double defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return Double.valueOf(value);
        }
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return defaultValue;
    }

    public Date getDateIfPresent(String key, Date defaultValue) {
        String value = getProperty(key);
        if (value != null && !value.isEmpty()) {
            return new Date(Long.parseLong(value));
        }
        return defaultValue;
    }

    private void requireKey(String key) {
        if (getProperty(key) == null) {
            throw new MissingPropertyException(key);
        }
    }
}
