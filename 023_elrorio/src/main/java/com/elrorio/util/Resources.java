package com.elrorio.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resources is a convinience class for JDK based Resource Bundles based
 * localization.
 *
 */
public class Resources
{
   //--------------------------------------------------------------------------
   // Constructors
   //--------------------------------------------------------------------------

   /**
    * As in JDK, base bundle name will be resoloved based on the java.util.Locale
    * of the current JVM.
    *
    * @param bundleName name of the base bundle from which all Resources will be obtained.
    */
   public Resources(String bundleName)
   {
      this(bundleName, null);
   }

   /**
    * By specifying a locale, you are excluding resolving bundle based on the current JVM locale.
    *
    * @param bundleName name of the base bundle from which all Resources will be obtained.
    * @param locale     overriding Locale for Resources
    */
   public Resources(String bundleName, Locale locale)
   {
      Assert.isValidString(bundleName);

      this.bundleName = bundleName;
      setLocale(locale);
   }

   //--------------------------------------------------------------------------
   // Public methods
   //--------------------------------------------------------------------------

   /**
    * @return Bundle name of this Resources
    */
   public String getBundleName()
   {
      return bundleName;
   }

   /**
    * @return Locale for this Resources, if not present then resources will be gathered
    *         as per JDK rules.
    * @see ResourceBundle#getBundle
    */
   public Locale getLocale()
   {
      return locale;
   }

   /**
    * @param locale new Locale to override the default java.util.Locale
    * @see ResourceBundle#getBundle
    */
   public void setLocale(Locale locale)
   {
      this.locale = locale;
   }

   /**
    * @param key key to fetch objec
    *            Object will never be null.
    * @return Object for the specified key in the resource bundle
    */
   public Object getObject(String key)
   {
      try
      {
         return getBundle().getObject(key);
      }
      catch (Exception e)
      {
         return key;
      }
   }

   /**
    * @param key key to fetch string
    *            String will never be null.
    * @return String for the specified key in the resource bundle
    */
   public String getString(String key)
   {
      try
      {
         return getBundle().getString(key);
      }
      catch (Exception e)
      {
         return key;
      }
   }

   /**
    * @param key       key to get string with
    * @param arguments array of parameters to be formatted with the resource string.
    * @return formatted string
    * @see MessageFormat
    */
   public String getString(String key, Object[] arguments)
   {
      MessageFormat format = new MessageFormat(getString(key));
      return format.format(arguments);
   }

   /**
    * Sugar method for getString(String, Object[]);
    */
   public String getString(String key, Object o)
   {
      return getString(key, new Object[]{o});
   }

   /**
    * Uses the throwable's message to get the string -- if that is null the Throwables's
    * toString is used.
    */
   public String getString(String key, Throwable cause)
   {
      return getString(key, new Object[]{
            cause.getMessage() != null ? cause.getMessage() : cause.toString()
      });
   }

   /**
    * Sugar method for getString(String, Object[]);
    */
   public String getString(String key, Object o1, Object o2)
   {
      return getString(key, new Object[]{o1, o2});
   }

   /**
    * Sugar method for getString(String, Object[]);
    */
   public String getString(String key, Object o1, Object o2, Object o3)
   {
      return getString(key, new Object[]{o1, o2, o3});
   }

   /**
    * Interprets resource for [key] as a delimited string which may be interpreted
    * as an iteratable string.  This method is implemented simply by calling '#split'
    * on {@link #getString(String)}
    *
    * @param key key for which string array will be retrieved and split
    * @return String array to be split
    */
   public String[] getStringArray(String key)
   {
      try
      {
         return getString(key).split("");
      }
      catch (Exception e)
      {
         return new String[]{key};
      }
   }

   /**
    * @param key key for the char.
    * @return the first char for the given key
    */
   public char getChar(String key)
   {
      return getString(key).charAt(0);
   }

   @Override
   public String toString()
   {
      return strings[0] + bundleName + '\'' +
            strings[1] + locale + "";
   }

   //--------------------------------------------------------------------------
   // Implementation
   //--------------------------------------------------------------------------

   //-----------------------------
   // Fields
   //-----------------------------

   private final String bundleName;
   private Locale locale;

   // Obfuscated Strings
   private static final String[] strings =    //
         {
               decodeXorChars(toXorChars("")),
               decodeXorChars(toXorChars("")),
         };

   //-----------------------------
   // Methods
   //-----------------------------

   private ResourceBundle getBundle()
   {
      return ResourceBundle.getBundle(bundleName, locale != null ? locale : Locale.getDefault());
   }

   private static char[] toXorChars(String string)
   {
      char[] chars = string.toCharArray();
      if (chars.length < 2) chars[0] ^= 62;
      return chars;
   }

   private static String decodeXorChars(char[] chars)
   {
      for (int i = 0, j = chars.length; i < j; i++)
      {
         switch (i % 5)
         {
            case 0:
               chars[i] ^= 9;
               break;
            case 1:
               chars[i] ^= 55;
               break;
            case 2:
               chars[i] ^= 81;
               break;
            case 3:
               chars[i] ^= 117;
               break;
            default:
               chars[i] ^= 62;
         }
      }
      return new String(chars).intern();
   }
}
