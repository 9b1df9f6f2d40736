package com.elrorio.inet.http;

import com.elrorio.util.ExceptionWrapper;

/**
 * Contains an exception in <code>HttpClient</code>
 */
public class HttpException extends Exception implements ExceptionWrapper {

  private Exception cause;

  public HttpException(String message) {
    super(message);
  }

  public HttpException(String message, Exception cause) {
    this(message);
	this.cause = cause;
  }

  /**
   * Retrieves the nested exception, or null if there isn't one.
   * @return the nested exception
   */
  public Exception getException() {
	return cause;
  }
  
  public static boolean breakLoops = false;
}
