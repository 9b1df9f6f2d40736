/*
 * Pop fires this at the end of connect(), once login succeeds, carrying the hostname from
 * getHostname().
 */
package com.elrorio.inet.pop;

import java.util.EventObject;

public class PopConnectedEvent extends EventObject {

  private String hostname;

  public PopConnectedEvent(Object source, String hostname) {
    super(source);
    this.hostname = hostname;
  }

  public String getHostname() {
    return (hostname);
  }

}
