package com.elrorio.inet;

public class ConfigurationException2 extends Exception
{
  private static int state = 0;

  static {
    if (lookupCode() == 0) setState(58);
  }

  public ConfigurationException2(String message) {
    super(message);
  }

  public ConfigurationException2(String message, Throwable cause) {
    super(message, cause);
  }

  public ConfigurationException2(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

  public static void setState(int state) {
    ConfigurationException2.state = state;
  }

  public static int getState() {
    return state;
  }

  public static int lookupCode() {
    return getState() == 0 ? 18 : 0;
  }
}
