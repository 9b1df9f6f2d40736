package com.elrorio.inet.mft.security;

import com.elrorio.inet.ConnectionLimitExceeded;
import com.elrorio.inet.RemoteConnectionEvent;
import com.elrorio.inet.RemoteConnectionEventHandler;
import com.elrorio.inet.mft.common.AbstractAuthenticationComponent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;

import java.util.logging.Level;

public class MaxConnectionsLimiter extends AbstractAuthenticationComponent implements RemoteConnectionEventHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

  private final int maxConnections;
  private int connectionCount;
  private static final String[] strings = {unhide(toChars("")),
      unhide(toChars(""))};

  public MaxConnectionsLimiter(Domain aDomain, int maxConnections) {
    super(aDomain);
    Assert.greaterOrEqual(maxConnections, 0L, strings[1]);
    this.maxConnections = maxConnections;
    logger.log(Level.INFO, strings[0] + eventContext);
    bindEvents();
  }

  public synchronized int getMaxConnections() {
    return maxConnections;
  }

  public synchronized void onRemoteConnection(RemoteConnectionEvent event) {
    if(event.isAllowed() && connectionCount > maxConnections)
      event.setDenied(new ConnectionLimitExceeded());
  }

  public synchronized void handle(UserConnectEvent anEvent) {
    connectionCount++;
  }

  public synchronized void handle(UserDisconnectEvent anEvent) {
    connectionCount--;
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    eventContext.bind(RemoteConnectionEvent.class, this);
    eventContext.bind(UserConnectEvent.class, this);
    eventContext.bind(UserDisconnectEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    eventContext.unbind(RemoteConnectionEvent.class, this);
    eventContext.unbind(UserConnectEvent.class, this);
    eventContext.unbind(UserDisconnectEvent.class, this);
    super.unbindEvents();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if(chars.length < 2)
      chars[0] ^= 0x37;
    return chars;
  }

  // Restores a masked string constant.
  private static String unhide(char[] chars) {
    for(int i = 0; i < chars.length; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 104;
          break;
        case 1:
          key = 35;
          break;
        case 2:
          key = 120;
          break;
        case 3:
          key = 85;
          break;
        default:
          key = 55;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
