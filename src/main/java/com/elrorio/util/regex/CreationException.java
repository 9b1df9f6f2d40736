package com.elrorio.util.regex;

/**
 * General exception type for {@link RegexFactory} interface.
 *
 * @see RegexFactory#create(String)
 */
public class CreationException extends Exception {

  private final Throwable cause;

  /**
   * Constructs a new exception
   */
  public CreationException() {
    this(null, null);
  }

  /**
   * Constructs a new exception
   * @param message The error message
   */
  public CreationException(String message) {
    this(message, null);
  }

  /**
   * Constructs a new exception
   * @param cause A base exception object
   */
  public CreationException(Throwable cause) {
    this(cause.getMessage(), cause);
  }

  /**
   * Constructs a new exception
   * @param message The error message
   * @param cause A base exception object
   */
  public CreationException(String message, Throwable cause) {
    super(message);
    this.cause = cause;
  }

  public Throwable getCause() {
    return cause;
  }

}
