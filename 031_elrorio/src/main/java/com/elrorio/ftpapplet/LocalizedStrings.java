package com.elrorio.ftpapplet;

import java.applet.Applet;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStrings {
   private ResourceBundle strings;
   Applet applet = null;

   public LocalizedStrings(String bundleFile, String country) {
      this((Applet)null, bundleFile, country);
   }

   public LocalizedStrings(Applet applet, String bundleFile, String country) {
      this.applet = applet;
      if (country != null && !country.trim().isEmpty()) {
         Locale currentLocale = new Locale(country);
         Locale.setDefault(currentLocale);
      }

      this.strings = ResourceBundle.getBundle(bundleFile, new BundleControl(this));
   }

   public String getString(String key) {
      return this.strings.getString(key);
   }

   public String getStringOrDefault(String key, String defaultValue) {
      try {
         String result = this.strings.getString(key);
         return result != null ? result : defaultValue;
      } catch (MissingResourceException e) {
         return defaultValue;
      }
   }
}
