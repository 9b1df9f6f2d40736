package com.elrorio.inet;

import com.elrorio.util.ServiceException;

/**
 * Exception which can wrap another throwable.
 */
public class WrapperException extends ServiceException {

  private static final long serialVersionUID = -7574375862666750310L;

  /**
   * Returns the throwable itself if it is a WrapperException, otherwise wraps it in a new one.
   */
  public static WrapperException wrap(Throwable cause) {
    return (cause instanceof WrapperException) ?
      (WrapperException) cause :
      new WrapperException(cause);
  }

  /**
   * Calls its super constructor.
   */
  public WrapperException() {
    super();
  }

  /**
   * Calls its super constructor.
   */
  public WrapperException(String message) {
    super(message);
  }

  /**
   * Calls its super constructor.
   */
  public WrapperException(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * Calls its super constructor.
   */
  public WrapperException(Throwable cause) {
    super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
  }
}
