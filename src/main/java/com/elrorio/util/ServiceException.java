package com.elrorio.util;

public class ServiceException extends Exception {

  public static ServiceException wrap(Throwable e) {
    return e instanceof ServiceException ? (ServiceException) e : new ServiceException(e.getMessage(), e);
  }

  private static final long serialVersionUID = 8091152146272589665L;

  public ServiceException() {
    super();
  }
  public ServiceException(String message) {
    super(message);
  }
  public ServiceException(String message, Throwable cause) {
    super(message, cause);
  }
  public ServiceException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

  public static void setEnabled(boolean v) {
    enabled = v;
  }
  public static boolean isEnabled() {
    return enabled;
  }
  public static boolean isDisabled() {
    return !isEnabled();
  }

  private static boolean enabled;

  static {
    if (!isEnabled()) {
      setEnabled(true);
    }
  }

}
