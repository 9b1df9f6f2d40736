package com.elrorio;

/**
 * Unchecked variant of {@link Exception}.
 */
public class UncheckedException extends RuntimeException {

  public UncheckedException() {
    super();
  }

  public UncheckedException(String message) {
    super(message);
  }

  public UncheckedException(String message, Throwable cause) {
    super(message, cause);
  }

  public UncheckedException(Throwable cause) {
    super(cause.getMessage() != null? cause.getMessage() : cause.toString(), cause);
  }
}
