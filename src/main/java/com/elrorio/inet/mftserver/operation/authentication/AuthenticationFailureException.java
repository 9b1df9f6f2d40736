package com.elrorio.inet.mftserver.operation.authentication;

public class AuthenticationFailureException extends Exception {

  public static AuthenticationFailureException wrap(Throwable e) {
    return (e instanceof AuthenticationFailureException) ? (AuthenticationFailureException) e : new AuthenticationFailureException(e);
  }

  public AuthenticationFailureException() {
  }

  public AuthenticationFailureException(String message) {
    super(message);
  }

  public AuthenticationFailureException(String message, Throwable cause) {
    super(message, cause);
  }

  public AuthenticationFailureException(Throwable cause) {
    super((null != cause.getMessage()) ? cause.getMessage() : cause.toString(), cause);
  }

  public AuthenticationFailureException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
