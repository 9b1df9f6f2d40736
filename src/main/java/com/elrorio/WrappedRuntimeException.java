package com.elrorio;

/**
 * Defines a runtime exception that wraps another exception.
 */
public class WrappedRuntimeException extends RuntimeException {

  public WrappedRuntimeException() { }

  public WrappedRuntimeException(String s) {
    super(s);
  }

  public WrappedRuntimeException(String s, Throwable ex) {
    super(s, ex);
  }

  public WrappedRuntimeException(Throwable ex) {
    this(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
  }

}
