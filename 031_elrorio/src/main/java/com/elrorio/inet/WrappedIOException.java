package com.elrorio.inet;

import java.io.IOException;

public class WrappedIOException extends IOException {

  public static WrappedIOException wrap(Throwable t) {
    return t instanceof WrappedIOException
        ? (WrappedIOException) t
        : new WrappedIOException(t);
  }

  public WrappedIOException() {
  }

  public WrappedIOException(String s) {
    super(s);
  }

  public WrappedIOException(String s, Throwable throwable) {
    super(s, throwable);
  }

  public WrappedIOException(Throwable throwable) {
    super(throwable);
  }
}
