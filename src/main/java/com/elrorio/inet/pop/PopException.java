package com.elrorio.inet.pop;

import com.elrorio.util.ExceptionWrapper;

/** Exception class that provides information about problems associated
* with POP.
*/
public class PopException extends Exception implements ExceptionWrapper {

  /**
   * The root cause, or null when only a message was given. It is kept here and not passed to the
   * superclass, so getCause() does not report it.
   */
  private Exception exception;

  /** Initializes a <code>PopException</code> instance using the specified
  * message.
  * @param message the message to be associated with the <code>PopException</code>.
  */
  public PopException(String message) {
    super(message);
  }

  /** Initializes a <code>PopException</code> instance using the specified
  * message and root exception.
  * @param message the message to be associated with the <code>PopException</code>.
  * @param exception the root exception that caused the exception to be thrown.
  */
  public PopException(String message, Exception exception) {
    this(message);
    this.exception = exception;
  }

  public Exception getException() {
    return exception;
  }

}
