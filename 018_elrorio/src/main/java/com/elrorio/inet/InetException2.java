package com.elrorio.inet;

import java.io.IOException;

public class InetException2
  extends IOException {

  public static InetException2 wrap(Throwable ex) {
    return (ex instanceof InetException2)
          ? (InetException2) ex
          : new InetException2(ex);
  }

  public InetException2() {
    super();
  }

  public InetException2(String s) {
    super(s);
  }

  public InetException2(String message, Throwable cause) {
    super(message, cause);
  }

  public InetException2(Throwable cause) {
    super(cause);
  }
}
