package com.elrorio.inet.synchronizer.operation;

public class OperationAccessException extends OperationException2 {

  public OperationAccessException(String message) {
    super(message);
  }

  public OperationAccessException(Throwable cause) {
    super(cause);
  }
}
