package com.elrorio.inet.as2.protocol.mime;

import java.io.IOException;

/**
 * Indicates that an error has occurred during an I/O operation of a message.
 */
public class MessageIOException extends IOException {

  private static final long serialVersionUID = -8590155140091452860L;

  public MessageIOException() {
  }

  public MessageIOException(String message) {
    super(message);
  }

  public MessageIOException(String message, Throwable cause) {
    super(message, cause);
  }

  public MessageIOException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
