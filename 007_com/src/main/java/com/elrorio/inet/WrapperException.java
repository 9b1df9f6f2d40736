package com.elrorio.inet;

public class WrapperException extends Exception {

  public static WrapperException wrap(Exception cause) {
    return cause instanceof WrapperException
      ? (WrapperException) cause
      : new WrapperException(cause);
  }

  public WrapperException(String message) {
    super(message);
  }

  public WrapperException(String message, Throwable cause) {
    super(message, cause);
  }

  public WrapperException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
