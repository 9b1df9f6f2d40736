package com.elrorio.inet.ipclient;

import com.elrorio.util.ExceptionWrapper;

/**
 * {@link Exception} subclass for exceptions of the {@link IpClient} class.
 * 
 * {@link IpClient}
 */

public class IpClientException extends Exception implements ExceptionWrapper {

  /**
   * Kept apart from Throwable's cause, so getCause() returns null and the wrapped exception is
   * reached only through getException().
   */
  private Exception exception;

  /**
   * Constructs an IpClientException with the specific detail message msg.
   * 
   * @param msg
   *          the detailed message
   */

  public IpClientException(String msg) {
    super(msg);
  }

  /**
   * Constructs an IpClientException with the specific detail message msg
   * wrapping exception.
   * 
   * @param msg
   *          the detailed message
   * @param nested
   *          {@link Exception}
   */

  public IpClientException(String msg, Exception nested) {
    this(msg);
    exception = nested;
  }

  /**
   * Returns the exception wrapped by this IpClientException.
   * 
   * @return {@link Exception}
   */

  public Exception getException() {
    return exception;
  }

}
