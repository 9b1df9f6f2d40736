package com.elrorio.inet.as2.protocol.mime;

import java.io.IOException;

/**
 * Indicates that an error has occurred during the transport of a message,
 * or when decoding an inbound message.
 */
public class TransportException extends IOException {

  private static final long serialVersionUID = 2817475009258128379L;

  public TransportException() {
  }

  public TransportException(String message) {
    super(message);
  }

  public TransportException(String message, Throwable cause) {
    super(message, cause);
  }

  public TransportException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
