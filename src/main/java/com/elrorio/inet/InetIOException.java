package com.elrorio.inet;

import java.io.IOException;

public class InetIOException
    extends IOException {

  private static final long serialVersionUID = 6180410779599980205L;

  public InetIOException() {
    super();
  }

  public InetIOException(String s) {
    super(s);
  }

  /**
   * Constructor  with exception param.
   * @param message the {param message}.
   * @param cause the {param cause}.
   */
  public InetIOException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Constructor with exception param.
   * @param cause the {param cause}.
   */
  public InetIOException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
