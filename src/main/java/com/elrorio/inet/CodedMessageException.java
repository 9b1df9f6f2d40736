package com.elrorio.inet;

/**
 * Exception which includes a numeric code and an associated message.
 */
public class CodedMessageException extends WrapperException {

  private static final long serialVersionUID = -3881584912365757361L;

  /**
   * An exception code.
   */
  public final int code;

  /**
   * A message associated with the code.
   */
  public final String message;

  /**
   * Constructs a newly allocated instance with the given code and message.
   *
   * @param code a code
   * @param message a message
   */
  public CodedMessageException(int code,
                               String message) {
    super(message);
    this.code = code;
    this.message = message;
  }
}
