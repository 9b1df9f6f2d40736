/*
 * Carries a command Pop has sent to each listener's commandSent; the text includes the trailing
 * CRLF.
 */
package com.elrorio.inet.pop;

import java.util.EventObject;

public class PopCommandEvent extends EventObject {

  private String command;

  public PopCommandEvent(Object source, String command) {
    super(source);
    this.command = command;
  }

  public String getCommand() {
    return (command);
  }

}
