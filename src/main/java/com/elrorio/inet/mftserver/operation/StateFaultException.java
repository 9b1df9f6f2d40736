package com.elrorio.inet.mftserver.operation;

public class StateFaultException extends FaultException {

  public StateFaultException(String message) {
    super(message);
  }

  public StateFaultException(Throwable cause) {
    super(cause);
  }

}
