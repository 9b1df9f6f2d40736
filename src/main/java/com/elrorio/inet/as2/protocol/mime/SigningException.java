package com.elrorio.inet.as2.protocol.mime;

import java.io.IOException;

/**
 * Indicates that an error has occurred during the signing of a message, or
 * when validating a remote response.
 */
public class SigningException extends IOException {

  private static final long serialVersionUID = -5986873743936423837L;

  public SigningException() {
  }

  public SigningException(String message) {
    super(message);
  }

  public SigningException(String message, Throwable cause) {
    super(message, cause);
  }

  public SigningException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
