package com.elrorio.inet.mftserver.operation;

public class OperationsHolder {
  public OperationsHolder() {
  }
}
