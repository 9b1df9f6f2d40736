/*
 * An immutable event that carries two strings, a canonical form and a value; null for either one
 * throws NullPointerException at construction, and accept dispatches the event to the listener's
 * onCommandEvent.
 */
package com.elrorio.inet.terminal.events;

import com.elrorio.inet.terminal.TerminalListener;

public class CommandEvent implements TerminalEvent {

  private final String canonicalForm;
  private final String value;

  public CommandEvent(String canonicalForm, String value) {
    if ((canonicalForm == null) || (value == null)) {
      throw new NullPointerException("CommandEvent.constructor(): null passed");
    }
    this.canonicalForm = canonicalForm;
    this.value     = value;
  }

  public String getCanonicalForm() {
    return canonicalForm;
  }

  public String getValue() {
    return value;
  }

  public void accept(TerminalListener listener) {
    listener.onCommandEvent(this);
  }
}
