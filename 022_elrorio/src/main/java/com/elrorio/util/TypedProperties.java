package com.elrorio.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Specialized implementation of <code>Properties</code> that allows accessing
 * commonly used numeric types and dates.
 */
public class TypedProperties extends Properties {

   /**
    * Attempts to load the file designated by <code>fileName</code>
    * into a new instance of <code>TypedProperties</code> and returns it.
    *
    * @param fileName file name
    * @return typed properties instance filled with entries read from
    *         <code>fileName</code> file
    * @throws IOException if unable to load file
    */
   public static TypedProperties loadFile(String fileName)
           throws IOException {
      FileInputStream stream = null;
      try {
         TypedProperties typedProperties;

         stream = new FileInputStream(fileName);
         typedProperties = new TypedProperties();
         typedProperties.load(stream);

         return typedProperties;
      } finally {
         StreamUtils.closeQuietly(stream);
      }
   }

   /**
    * Creates a new instance of <code>TypedProperties</code>.
    */
   public TypedProperties() {
      super();
   }

   /**
    * Creates a new instance of <code>TypedProperties</code> containing
    * the properties from <code>defaultProperties</code>.
    *
    * @param defaultProperties default properties
    */
   public TypedProperties(Properties defaultProperties) {
      super(defaultProperties);
   }

   /**
    * Returns an <code>Enumeration</code> of the keys in this property
    * list. The keys will be sorted alphabetically.
    *
    * @return an <code>Enumeration</code> of the keys in this property list
    * @see Collections#enumeration(Collection)
    */
   @Override
   public Enumeration keys() {
      ArrayList list = Collections.list(super.keys());
      Collections.sort(list);
      
      return Collections.enumeration(list);
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Boolean#parseBoolean(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return true if the corresponding string value is "true" (ignoring case);
    *         false otherwise
    */
   public boolean getBoolean(String key, boolean defaultValue) {
      boolean property;

      try {
         requireProperty(key);

         property = Boolean.parseBoolean(getProperty(key));
      } catch (Exception e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Calls <code>setProperty(key, Boolean.toString(value))</code>.
    *
    * @param key   key to set value to
    * @param value value to set
    */
   public void setBoolean(String key, boolean value) {
      setProperty(key, Boolean.toString(value));
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Byte#parseByte(String)} or <code>defaultValue</code> if it has not
    * been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    */
   public byte getByte(String key, byte defaultValue) {
      byte property;

      try {
         requireProperty(key);

         property = Byte.parseByte(getProperty(key));
      } catch (Exception e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Calls <code>setProperty(key, Byte.toString(value))</code>.
    *
    * @param key   key to set value to
    * @param value value to set
    */
   public void setByte(String key, byte value) {
      setProperty(key, Byte.toString(value));
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Short#parseShort(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    */
   public short getShort(String key, short defaultValue) {
      short property;

      try {
         requireProperty(key);

         property = Short.parseShort(getProperty(key));
      } catch (Exception e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Calls <code>setProperty(key, Short.toString(value))</code>.
    *
    * @param key   key to set value to
    * @param value value to set
    */
   public void setShort(String key, short value) {
      setProperty(key, Short.toString(value));
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Integer#parseInt(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    */
   public int getInt(String key, int defaultValue) {
      int property;

      try {
         requireProperty(key);

         property = Integer.parseInt(getProperty(key));
      } catch (Exception e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Calls <code>setProperty(key, Integer.toString(value))</code>.
    *
    * @param key   key to set value to
    * @param value value to set
    */
   public void setInt(String key, int value) {
      setProperty(key, Integer.toString(value));
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Long#parseLong(String)} or <code>defaultValue</code> if it has
    * not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    */
   public long getLong(String key, long defaultValue) {
      long property;

      try {
         requireProperty(key);

         property = Long.parseLong(getProperty(key));
      } catch (Exception e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Calls <code>setProperty(key, Long.toString(value))</code>.
    *
    * @param key   key to set value to
    * @param value value to set
    */
   public void setLong(String key, long value) {
      setProperty(key, Long.toString(value));
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Float#parseFloat(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    */
   public float getFloat(String key, float defaultValue) {
      float property;

      try {
         requireProperty(key);

         property = Float.parseFloat(getProperty(key));
      } catch (Exception e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Calls <code>setProperty(key, Float.toString(value))</code>.
    *
    * @param key   key to set value to
    * @param value value to set
    */
   public void setFloat(String key, float value) {
      setProperty(key, Float.toString(value));
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Double#parseDouble(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    */
   public double getDouble(String key, double defaultValue) {
      double property;

      try {
         requireProperty(key);

         property = Double.parseDouble(getProperty(key));
      } catch (Exception e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Calls <code>setProperty(key, Double.toString(value))</code>.
    *
    * @param key   key to set value to
    * @param value value to set
    */
   public void setDouble(String key, double value) {
      setProperty(key, Double.toString(value));
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed
    * and used to create a new <code>Date</code> value or
    * <code>defaultValue</code> if it has not been found.
    *
    * @param key          key value
    * @param defaultValue default value
    * @return date constructed from parsed property value
    */
   public Date getDate(String key,
                       Date defaultValue) {
      Date property;

      try {
         requireProperty(key);

         property = new Date(Long.parseLong(getProperty(key)));
      } catch (NumberFormatException e) {
         property = defaultValue;
      }

      return property;
   }

   /**
    * Sets property identified by <code>key</code> to
    * <code>Long.toString(value.getTime())</code>.
    *
    * @param key   property key
    * @param value value to set
    */
   public void setDate(String key,
                       Date value) {
      setProperty(key, Long.toString(value.getTime()));
   }


   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Boolean#valueOf(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    * @see #getBoolean(String, boolean)
    */
   public Boolean getBoolean(String key,
                             Boolean defaultValue) {
      String property = getProperty(key);
      Boolean boolVal =
              (property == null || property.isEmpty()) ?
                      defaultValue : Boolean.valueOf(property);

      return boolVal;
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Byte#valueOf(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    * @see #getByte(String, byte)
    */
   public Byte getByte(String key,
                       Byte defaultValue) {
      String property = getProperty(key);
      Byte byteVal =
              (property == null || property.isEmpty()) ?
                      defaultValue : Byte.valueOf(property);

      return byteVal;
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Short#valueOf(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    * @see #getShort(String, short)
    */
   public Short getShort(String key,
                         Short defaultValue) {
      String property = getProperty(key);
      Short shortVal =
              (property == null || property.isEmpty()) ?
                      defaultValue : Short.valueOf(property);

      return shortVal;
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Integer#valueOf(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value to return
    * @return parsed property value
    * @see #getInt(String, int)
    */
   public Integer getInt(String key,
                         Integer defaultValue) {
      String property = getProperty(key);
      Integer intVal = (property == null || property.isEmpty()) ?
              defaultValue : Integer.valueOf(property);

      return intVal;
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Long#valueOf(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value to return
    * @return parsed property value
    * @see #getLong(String, long)
    */
   public Long getLong(String key,
                       Long defaultValue) {
      String property = getProperty(key);
      Long longVal =
              (property == null || property.isEmpty()) ?
                      defaultValue : Long.valueOf(property);

      return longVal;
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Float#valueOf(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    * @see #getFloat(String, float)
    */
   public Float getFloat(String key,
                         Float defaultValue) {
      String property = getProperty(key);
      Float floatVal =
              (property == null || property.isEmpty()) ?
                      defaultValue : Float.valueOf(property);

      return floatVal;
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed via
    * {@link Double#valueOf(String)} or <code>defaultValue</code>
    * if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value
    * @return parsed property value
    * @see #getDouble(String, double)
    */
   public Double getDouble(String key,
                           Double defaultValue) {
      String property = getProperty(key);
      Double doubleVal =
              (property == null || property.isEmpty()) ?
                      defaultValue : Double.valueOf(property);

      return doubleVal;
   }

   /**
    * Returns value corresponding to the <code>key</code> key or
    * <code>defaultValue</code> if it has not been found.
    *
    * @param key          key to search value by
    * @param defaultValue default value to return
    * @return property value
    */
   public String getString(String key,
                           String defaultValue) {
      String property = getProperty(key);
      String nonEmpty =
              (property == null || property.isEmpty()) ?
                      defaultValue : property;

      return nonEmpty;
   }

   /**
    * Returns value corresponding to the <code>key</code> key parsed and used
    * to create a new <code>Date</code> value or <code>defaultValue</code> if
    * it has not been found.
    *
    * @param key          key of value to search for
    * @param defaultValue default value to return
    * @return date constructed from parsed property value
    * @see #getDate(String, java.util.Date)
    */
   public Date getDateStrict(String key,
                             Date defaultValue) {
      String property = getProperty(key);
      Date date =
              (property == null || property.isEmpty()) ?
                      defaultValue : new Date(Long.parseLong(property));

      return date;
   }

   private void requireProperty(String propertyName) {
      if (getProperty(propertyName) == null) {
         throw new MissingPropertyException(propertyName);
      }
   }
}
