package com.elrorio.inet.mftserver.operation;

public class OperationException2 extends Exception {

  public OperationException2() {
    super();
  }

  public OperationException2(String s) {
    super(s);
  }

  public OperationException2(String s, Throwable throwable) {
    super(s, throwable);
  }

  public OperationException2(Throwable throwable) {
    super(throwable.getMessage() != null ?
        throwable.getMessage() : throwable.toString(), throwable);
  }

}
