package com.elrorio.inet;

public class ProtocolException2 extends Exception {

  public static boolean verbose;

  public ProtocolException2() {
  }

  public ProtocolException2(String message) {
    super(message);
  }

  public ProtocolException2(String message, Throwable cause) {
    super(message, cause);
  }

  public ProtocolException2(Throwable cause) {
    super(cause);
  }

}
