package com.elrorio.inet.mft.security;

import com.elrorio.inet.AccessDeniedException;
import com.elrorio.inet.ResourcePermissionHandler;
import com.elrorio.inet.ResourcePermissionRequest;
import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Denies user connection to server services if the number of connections
 * from the IP address exceeds the maximum.
 */
public class PerIpConnectionLimiter
  extends BaseEventService
  implements ResourcePermissionHandler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

  private static final String[] strings;

  // ---------- Construction ----------

  /**
   * @param context Currently set event context.
   * @param max     Maximum number of concurrent connections per IP address.
   */
  public PerIpConnectionLimiter(Domain context, int max) {
    super(context);

    Assert.greaterOrEqual(max, 0L, strings[0]);
    maxConnectionsPerIp = max;
    connectionsByIp = new HashMap();

    logger.log(Level.INFO, strings[1] + this.context);

    bindEvents();
  }

  // ---------- Access ----------

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public void dispose() {}

  public int getMaxConnectionsPerIp() {
    return maxConnectionsPerIp;
  }

  // ---------- Events ----------

  public void onEvent(ResourcePermissionRequest req) {
    if (!req.isEnabled()) return;
    
    String ip = InetTools.getIP(req.getName());
    synchronized (this) {
      Counter counter = findCounter(ip);
      if (counter != null && counter.getValue() > maxConnectionsPerIp) {
        req.setDenied(new AccessDeniedException());
      }
    }
  }

  public void handle(UserConnectEvent event) {
    String ip = InetTools.getIP(event.getClientIP());
    synchronized (this) {
      Counter counter = findCounter(ip);
      if (counter == null) {
        counter = new Counter(0L, (long) Integer.MAX_VALUE, false);
        connectionsByIp.put(ip, counter);
      }
      counter.increment();
    }
  }

  public void handle(UserDisconnectEvent event) {
    String ip = InetTools.getIP(event.getClientIP());
    synchronized (this) {
      Counter counter = findCounter(ip);
      if (counter == null) return;

      counter.decrement();
      if (counter.getValue() == 0L) {
        connectionsByIp.remove(ip);
      }
    }
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    context.bind(ResourcePermissionRequest.class, this);
    context.bind(UserConnectEvent.class, this);
    context.bind(UserDisconnectEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    context.unbind(ResourcePermissionRequest.class, this);
    context.unbind(UserConnectEvent.class, this);
    context.unbind(UserDisconnectEvent.class, this);
    super.unbindEvents();
  }

  private Counter findCounter(String ip) {
    return (Counter)connectionsByIp.get(ip);
  }

  private final int maxConnectionsPerIp;
  private final Map connectionsByIp;

  private static char[] toXorChars(String val) {
    char[] chars = val.toCharArray();
    if (chars.length < 2) chars[0] ^= 115;
    return chars;
  }

  private static String decodeChars(char[] chars) {
    for (int i = 0, j = chars.length; j > i; ++i) {
      chars[i] ^= (char)(i % 5 == 0 ? 58 : i % 5 == 1 ? 7 : i % 5 == 2 ? 69 : i % 5 == 3 ? 93 : 115);
    }
    return new String(chars).intern();
  }

  static {
    strings = new String[] {
      decodeChars(toXorChars("")), // 0
      decodeChars(toXorChars("")) // 1
    };
  }
}
