package com.elrorio.inet.mftserver.adapter.management;

import java.io.IOException;

public class ManagementException extends IOException {

  private static String defaultMessage;

  static {
      if (ManagementException.getDefaultMessage() == null) {
          ManagementException.setDefaultMessage("");
      }
  }

  public static ManagementException wrap(final Throwable t) {
    return t instanceof ManagementException ? (ManagementException) t : new ManagementException(t);
  }

  public ManagementException() {
    super();
  }

  public ManagementException(final String message) {
    super(message);
  }

  public ManagementException(String message, Throwable cause) {
    super(message, cause);
  }

  public ManagementException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

    public static void setDefaultMessage(String defaultMessage) {
        ManagementException.defaultMessage = defaultMessage;
    }

    public static String getDefaultMessage() {
        return ManagementException.defaultMessage;
    }
}
