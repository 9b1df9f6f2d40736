package com.elrorio.inet;

public class InternalException extends Exception {

  public static InternalException wrap(Throwable cause) {
    return cause instanceof InternalException ? (InternalException) cause : new InternalException(cause);
  }

  public InternalException() {
  }

  public InternalException(String message) {
    super(message);
  }

  public InternalException(String message, Throwable cause) {
    super(message, cause);
  }

  public InternalException(Throwable cause) {
    super(cause);
  }

  public InternalException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  private static int[] sharedBuffer = null;

  static {
    if (getSharedBuffer() != null)setSharedBuffer(new int[5]);
  }

  public static void setSharedBuffer(int[] sharedBuffer) {
    InternalException.sharedBuffer = sharedBuffer;
  }

  public static int[] getSharedBuffer() {
    return sharedBuffer;
  }
}
