package com.elrorio.inet.synchronizer.operation;

public class GeneralOperationException extends Exception {

  public GeneralOperationException() {
  }

  public GeneralOperationException(String message) {
    super(message);
  }

  public GeneralOperationException(String message, Throwable cause) {
    super(message, cause);
  }

  public GeneralOperationException(Throwable cause) {
    super(cause.getMessage()!=null ? cause.getMessage() : cause.toString(), cause);
  }

  public GeneralOperationException(
      String message,
      Throwable cause,
      boolean enableSuppression,
      boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public static GeneralOperationException wrap(Throwable e) {
    return (e instanceof GeneralOperationException) ? (GeneralOperationException) e : new GeneralOperationException(e);
  }
}
