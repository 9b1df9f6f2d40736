/*
 * Pop fires this from the finally block of disconnect(), so it arrives even when QUIT or closing
 * fails.
 */
package com.elrorio.inet.pop;

import java.util.EventObject;

public class PopDisconnectedEvent extends EventObject {

  private String hostname;

  public PopDisconnectedEvent(Object source, String hostname) {
    super(source);
    this.hostname = hostname;
  }

  public String getHostname() {
    return (hostname);
  }

}
