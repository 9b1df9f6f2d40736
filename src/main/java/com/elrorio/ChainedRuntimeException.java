package com.elrorio;

/**
 * Defines a runtime exception that wraps another exception.
 */
public class ChainedRuntimeException extends RuntimeException {

  public ChainedRuntimeException() { }

  public ChainedRuntimeException(String s) {
    super(s);
  }

  public ChainedRuntimeException(String s, Throwable ex) {
    super(s, ex);
  }

  public ChainedRuntimeException(Throwable ex) {
    this(ex.getMessage() != null ? ex.getMessage() : ex.toString(), ex);
  }

}
