package com.elrorio.inet.synchronizer.operation.account;

public class AccountException extends Exception {

  public AccountException() {
  }

  public AccountException(String message) {
    super(message);
  }

  public AccountException(String message, Throwable cause) {
    super(message, cause);
  }

  public AccountException(Throwable cause) {
    super(cause.getMessage()!=null ? cause.getMessage() : cause.toString(), cause);
  }

  public AccountException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
