package com.elrorio.inet.imap;

import com.elrorio.util.ExceptionWrapper;

/**
 * {@link Exception} subclass for exceptions of the {@link Imap} class.
 * 
 * {@link Imap}
 */

public class ImapException extends Exception implements ExceptionWrapper {

  /**
   * Kept apart from Throwable's cause, so getCause() stays null and callers reach the wrapped
   * failure only through getException().
   */
  private Exception exception;

  /**
   * Constructs an ImapException with the specific detail message msg.
   * 
   * @param msg
   *          the detailed message
   */

  public ImapException(String msg) {
    super(msg);
  }

  /**
   * Constructs an ImapException with the specific detail message msg wrapping
   * exception.
   * 
   * @param msg
   *          the detailed message
   * @param nested
   *          {@link Exception}
   */

  public ImapException(String msg, Exception nested) {
    this(msg);
    exception = nested;
  }

  /**
   * Returns the exception wrapped by this ImapException.
   * 
   * @return {@link Exception}
   */

  public Exception getException() {
    return exception;
  }

}
