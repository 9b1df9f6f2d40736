package com.elrorio.inet.synchronizer.operation;

public class OperationNotFoundException extends OperationException2 {

  public OperationNotFoundException(String message) {
    super(message);
  }

  public OperationNotFoundException(Throwable cause) {
    super(cause);
  }
}
