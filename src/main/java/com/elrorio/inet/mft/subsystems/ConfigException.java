package com.elrorio.inet.mft.subsystems;

/**
 * Checked exception with an optional message and cause.
 */
public class ConfigException extends Exception {
   public ConfigException() {
   }

   public ConfigException(String params) {
      super(params);
   }

   public ConfigException(String params, Throwable throwable) {
      super(params, throwable);
   }

   public ConfigException(Throwable throwable) {
      super(throwable);
   }
}
