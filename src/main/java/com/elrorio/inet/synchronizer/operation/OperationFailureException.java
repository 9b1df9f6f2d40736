package com.elrorio.inet.synchronizer.operation;

public class OperationFailureException extends OperationException2 {

  public OperationFailureException(String message) {
    super(message);
  }

  public OperationFailureException(Throwable cause) {
    super(cause);
  }
}
