package com.elrorio.inet;

/**
 * Exception with a static enabled flag shared by all instances.
 */
public class ConfigurableException extends Exception {

  private static boolean enabled = false;

  static {
    if (isEnabled()) {
      setEnabled(true);
    }
  }

  public ConfigurableException(String message) {
    super(message);
  }

  /**
   * Sets the enabled state.
   */
  public static void setEnabled(boolean isEnabled) {
    enabled = isEnabled;
  }

  /**
   * Returns true if the flag is enabled.
   */
  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Returns true if the flag is disabled.
   */
  public static boolean isDisabled() {
    return !isEnabled();
  }
}
