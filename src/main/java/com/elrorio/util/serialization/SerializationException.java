package com.elrorio.util.serialization;

import java.io.IOException;

/**
 * General exception type for serialization operations.
 */
public class SerializationException extends IOException {

  private final Throwable cause;

  /**
   * Constructs a new exception.
   */
  public SerializationException() {
    this.cause = this;
  }

  /**
   * Constructs a new exception.
   *
   * @param message The exception detail message
   */
  public SerializationException(String message) {
    super(message);
    this.cause = this;
  }

  /**
   * Constructs a new exception.
   *
   * @param cause A base exception object
   */
  public SerializationException(Throwable cause) {
    this(cause.getMessage(), cause);
  }

  /**
   * Constructs a new exception.
   *
   * @param message The exception detail message
   * @param cause   The base exception object
   */
  public SerializationException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }

  public Throwable getCause() {
    return cause == this ? null : cause;
  }

}
