package com.elrorio;

public class WrappedException extends WrappedIOException2 {

  private static final long serialVersionUID = -4356467152902486156L;

  public WrappedException() {
    super();
  }

  public WrappedException(String message) {
    super(message);
  }

  public WrappedException(String message, Throwable cause) {
    super(message, cause);
  }

  public WrappedException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

}
