package com.elrorio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

public class DataProperties extends Properties
{
    public static DataProperties load(final String file)
        throws IOException
    {
        final DataProperties loaded = new DataProperties();
        FileInputStream in = null;
        try
        {
            loaded.load((in = new FileInputStream(file)));
            return loaded;
        }
        finally
        {
            IOTools.close(in);
        }
    }

    public DataProperties()
    {}

    public DataProperties(Properties defaults)
    {
        super(defaults);
    }

    /*
     * This method is overriden to make it return a sorted Enumeration.
     */
    public Enumeration keys()
    {
        ArrayList arrayList = Collections.list(super.keys());
        Collections.sort(arrayList);
        return Collections.enumeration(arrayList);
    }

    public boolean getProperty(String property, boolean defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Boolean.parseBoolean(value) : defaultValue;
    }

    public void setProperty(String property, boolean value)
    {
        this.setProperty(property, Boolean.toString(value));
    }

    public byte getProperty(String property, byte defaultValue)
    {
        String value = this.getProperty(property);
        try
        {
            return Byte.parseByte(value);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setProperty(String property, byte value)
    {
        this.setProperty(property, Byte.toString(value));
    }

    public short getProperty(String property, short defaultValue)
    {
        String value = this.getProperty(property);
        try
        {
            return Short.parseShort(value);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setProperty(String property, short value)
    {
        this.setProperty(property, Short.toString(value));
    }

    public int getProperty(String property, int defaultValue)
    {
        String value = this.getProperty(property);
        try
        {
            return Integer.parseInt(value);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setProperty(String property, int value)
    {
        this.setProperty(property, Integer.toString(value));
    }

    public long getProperty(String property, long defaultValue)
    {
        String value = this.getProperty(property);
        try
        {
            return Long.parseLong(value);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setProperty(String property, long value)
    {
        this.setProperty(property, Long.toString(value));
    }

    public float getProperty(String property, float defaultValue)
    {
        String value = this.getProperty(property);
        try
        {
            return Float.parseFloat(value);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setProperty(String property, float value)
    {
        this.setProperty(property, Float.toString(value));
    }

    public double getProperty(String property, double defaultValue)
    {
        String value = this.getProperty(property);
        try
        {
            return Double.parseDouble(value);
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setProperty(String property, double value)
    {
        this.setProperty(property, Double.toString(value));
    }

    public Date getProperty(String property, Date defaultValue)
    {
        String value = this.getProperty(property);
        try
        {
            return new Date(Long.parseLong(value));
        }
        catch (Exception e)
        {
            return defaultValue;
        }
    }

    public void setProperty(String property, Date value)
    {
        this.setProperty(property, Long.toString(value.getTime()));
    }

    /*
     * Methods to make life easier
     */

    public boolean getBoolean(String property, boolean defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Boolean.parseBoolean(value) : defaultValue;
    }

    public boolean getBoolean(String property)
    {
        try { return Boolean.parseBoolean(this.getProperty(property)); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setBoolean(String property, boolean value)
    {
        this.setProperty(property, Boolean.toString(value));
    }

    public byte getByte(String property, byte defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Byte.parseByte(value) : defaultValue;
    }

    public byte getByte(String property)
    {
        try { return Byte.parseByte(this.getProperty(property)); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setByte(String property, byte value)
    {
        this.setProperty(property, Byte.toString(value));
    }

    public short getShort(String property, short defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Short.parseShort(value) : defaultValue;
    }

    public short getShort(String property)
    {
        try { return Short.parseShort(this.getProperty(property)); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setShort(String property, short value)
    {
        this.setProperty(property, Short.toString(value));
    }

    public int getInteger(String property, int defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Integer.parseInt(value) : defaultValue;
    }

    public int getInteger(String property)
    {
        try { return Integer.parseInt(this.getProperty(property)); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setInteger(String property, int value)
    {
        this.setProperty(property, Integer.toString(value));
    }

    public long getLong(String property, long defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Long.parseLong(value) : defaultValue;
    }

    public long getLong(String property)
    {
        try { return Long.parseLong(this.getProperty(property)); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setLong(String property, long value)
    {
        this.setProperty(property, Long.toString(value));
    }

    public float getFloat(String property, float defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Float.parseFloat(value) : defaultValue;
    }

    public float getFloat(String property)
    {
        try { return Float.parseFloat(this.getProperty(property)); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setFloat(String property, float value)
    {
        this.setProperty(property, Float.toString(value));
    }

    public double getDouble(String property, double defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? Double.parseDouble(value) : defaultValue;
    }

    public double getDouble(String property)
    {
        try { return Double.parseDouble(this.getProperty(property)); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setDouble(String property, double value)
    {
        this.setProperty(property, Double.toString(value));
    }

    public String getString(String property, String defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? value : defaultValue;
    }

    public String getString(String property)
    {
        String value = this.getProperty(property);
        if (value == null) throw new MissingPropertyException(property);

        return value;
    }

    public void setString(String property, String value)
    {
        this.setProperty(property, value);
    }

    public Date getDate(String property, Date defaultValue)
    {
        String value = this.getProperty(property);
        return (value != null) ? new Date(Long.parseLong(value)) : defaultValue;
    }

    public Date getDate(String property)
    {
        try { return new Date(Long.parseLong(this.getProperty(property))); }
        catch (Exception e) { throw new MissingPropertyException(property); }
    }

    public void setDate(String property, Date value)
    {
        this.setLong(property, value.getTime());
    }
}
