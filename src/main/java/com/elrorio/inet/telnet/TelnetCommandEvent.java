package com.elrorio.inet.telnet;

import java.util.EventObject;

public class TelnetCommandEvent extends EventObject {

  private int commandCode;

  public TelnetCommandEvent(Object source, int commandCode) {
    super(source);
    this.commandCode = commandCode;
  }

  public int getCommandCode() {
    return commandCode;
  }
}
