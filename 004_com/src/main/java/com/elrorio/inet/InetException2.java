package com.elrorio.inet;

public class InetException2 extends Exception {

  public static InetException2 wrap(Exception cause) {
    if (cause instanceof InetException2) {
      return (InetException2) cause;
    }
    return new InetException2(cause);
  }

  public InetException2(String msg) {
    super(msg);
  }

  public InetException2(String msg, Throwable cause) {
    super(msg, cause);
  }

  public InetException2(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
