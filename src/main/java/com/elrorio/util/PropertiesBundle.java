package com.elrorio.util;

import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Specialized <code>ResourceBundle</code> built from an arbitrary
 * <code>Properties</code> instance.
 */
public class PropertiesBundle
        extends ResourceBundle {

   private final Properties properties;

   /**
    * Creates a new <code>PropertiesBundle</code> providing resources from
    * <code>properties</code> instance.
    *
    * @param properties properties instance to create bundle from
    */
   public PropertiesBundle(Properties properties) {
      Assert.notNull(properties);
      
      this.properties = properties;
   }

   /**
    * Returns the value corresponding to the <code>key</code> key or
    * <code>null</code> if it does not exist.
    */
   @Override
   protected Object handleGetObject(String key) {
      if (key == null) {
         throw new NullPointerException();
      }
      String value = properties.getProperty(key);
      return value;
   }

   /**
    * Returns an <code>Enumeration</code> of the keys in the properties
    * bundle.
    *
    * @see ResourceBundle#getKeys()
    */
   @Override
   public Enumeration<String> getKeys() {
      return (Enumeration<String>)properties.propertyNames();
   }
}
