package com.elrorio.inet.mftserver.operation;

public class ConfigFaultException extends FaultException {

  public ConfigFaultException(String message) {
    super(message);
  }

  public ConfigFaultException(Throwable cause) {
    super(cause);
  }
  
}
