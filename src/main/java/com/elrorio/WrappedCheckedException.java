package com.elrorio;

public class WrappedCheckedException extends Exception {
  public WrappedCheckedException () {
    super();
  }

  public WrappedCheckedException (String message) {
    super(message);
  }

  public WrappedCheckedException (String message, Throwable cause) {
    super(message, cause);
  }

  public WrappedCheckedException (Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
