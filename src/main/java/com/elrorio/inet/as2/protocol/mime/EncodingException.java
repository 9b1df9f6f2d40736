package com.elrorio.inet.as2.protocol.mime;

import java.io.IOException;

/**
 * Indicates that an error has occurred while encoding an outbound message.
 */
public class EncodingException extends IOException {

  private static final long serialVersionUID = -5713072034676675683L;

  public EncodingException() {
  }

  public EncodingException(String message) {
    super(message);
  }

  public EncodingException(String message, Throwable cause) {
    super(message, cause);
  }

  public EncodingException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
