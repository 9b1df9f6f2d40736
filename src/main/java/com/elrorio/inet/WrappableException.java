package com.elrorio.inet;

/**
 * Exception which can wrap another exception as its cause.
 */
public class WrappableException extends Exception {

  private static boolean enabled = false;

  static {
    if (!isDisabled()) {
      setEnabled(true);
    }
  }

  public static WrappableException wrap(Exception cause) {
    return (cause instanceof WrappableException) ?
      (WrappableException) cause :
      new WrappableException(cause);
  }

  public WrappableException(String message) {
    super(message);
  }

  public WrappableException(String msg,
                            Throwable cause) {
    super(msg, cause);
  }

  public WrappableException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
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
