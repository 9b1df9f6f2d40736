package com.elrorio.inet.mftserver.operation;

public class OperationsConstants {
  public OperationsConstants() {
  }
}
