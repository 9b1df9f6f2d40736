package com.elrorio.inet.mftserver.operation;

public class OperationFailureException extends FaultException {

  public OperationFailureException() {
  }

  public OperationFailureException(String message) {
    super(message);
  }

  public OperationFailureException(Throwable cause) {
    super(cause);
  }

}
