package com.elrorio.inet.synchronizer.operation;

public class OperationValidationException extends OperationException2 {

  public OperationValidationException(String message) {
    super(message);
  }

  public OperationValidationException(Throwable cause) {
    super(cause);
  }
}
