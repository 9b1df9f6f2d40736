package com.elrorio.inet.synchronizer.operation;

public class OperationConflictException extends OperationException2 {

  public OperationConflictException(String message) {
    super(message);
  }

  public OperationConflictException(Throwable cause) {
    super(cause);
  }
}
