/*
 * Wraps one non-null exception as a terminal event, and accept passes the event to the listener's
 * onExceptionEvent callback in a visitor-style dispatch.
 */
package com.elrorio.inet.terminal.events;

import com.elrorio.inet.terminal.TerminalListener;

public class ExceptionEvent implements TerminalEvent {

  private final Exception exception;

  public ExceptionEvent(Exception ex) {
    if (ex == null) {
      throw new NullPointerException("ExceptionEvent.constructor(): null passed");
    }
    exception = ex;
  }

  public Exception getException() {
    return exception;
  }

  public void accept(TerminalListener listener) {
    listener.onExceptionEvent(this);
  }
}
