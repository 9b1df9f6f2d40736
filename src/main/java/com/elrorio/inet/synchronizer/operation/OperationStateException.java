package com.elrorio.inet.synchronizer.operation;

public class OperationStateException extends OperationException2 {

  public OperationStateException(String message) {
    super(message);
  }

  public OperationStateException(Throwable cause) {
    super(cause);
  }
}
