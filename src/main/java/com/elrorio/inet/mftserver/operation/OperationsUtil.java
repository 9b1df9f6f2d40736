package com.elrorio.inet.mftserver.operation;

public class OperationsUtil {
  public OperationsUtil() {
  }
}
