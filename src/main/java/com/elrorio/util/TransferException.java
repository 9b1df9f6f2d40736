package com.elrorio.util;

public class TransferException extends Exception {

  public TransferException() {
    super();
  }

  public TransferException(String message) {
    super(message);
  }

  public TransferException(String message, Throwable cause) {
    super(message, cause);
  }

  public TransferException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }

}
