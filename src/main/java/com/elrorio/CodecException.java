/*
 * An unchecked exception for codec failures; the constructor that takes only a cause uses the
 * cause's message as its own, or the cause's toString when that message is null.
 */
package com.elrorio;

public class CodecException extends RuntimeException {

  public CodecException() {}

  public CodecException(String message) {
    super(message);
  }

  public CodecException(String message, Throwable cause) {
    super(message, cause);
  }

  public CodecException(Throwable cause) {
    super((cause.getMessage() != null) ? cause.getMessage() : cause.toString(), cause);
  }

  private static final long serialVersionUID = 716188067511540825L;

}
