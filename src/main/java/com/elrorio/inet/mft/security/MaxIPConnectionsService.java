/*
 * Limits simultaneous connections per client IP address in a domain. Connect and disconnect events
 * keep a map from IP string to a counter, and connection permission requests read that count to
 * deny new connections. The map and its counters are changed and read only inside blocks
 * synchronized on this service. bindEvents and unbindEvents hold the same lock.
 */
package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.protocol.ConnectionPermissionRequest;
import com.elrorio.inet.util.connection.InetTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Counter;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class MaxIPConnectionsService extends DomainService implements ConnectionPermissionRequest.Handler, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

  public MaxIPConnectionsService(Domain domain, int value) {
    super(domain);

    Assert.greaterOrEqual(value, 0, "bad value");
    this.value = value;
    // The map is created before bindEvents, so no bound handler runs against an unset field.
    this.connectionsMap = new HashMap();

    logger.log(Level.INFO, "IP Connections Service started. Domain: " + domain);

    bindEvents();
  }

  public int getValue() {
    return value;
  }

  public void handle(ConnectionPermissionRequest request) {
    // Requests that cannot be checked against a connection limit are let through without looking
    // at the map.
    if (!request.isConnectionLimitVerifiable()) {
      return;
    }

    String ip = InetTools.getIP(request.getAddress());

    synchronized (this) {
      Counter counter = getCounter(ip);
      // A missing counter means no tracked connections from that IP. The test is strictly greater:
      // with a limit of 2, counts of 0 to 2 pass and a count of 3 is denied.
      if ((counter != null) && (counter.getValue() > value)) {
        request.setDenied(new ConnectionPermissionRequest.TooManyConnectionsException());
      }
    }
  }

  public void handle(UserConnectEvent event) {
    String ip = InetTools.getIP(event.getClientIP());

    synchronized (this) {
      Counter counter = getCounter(ip);
      // The first connection from an IP creates and stores its counter, which is then incremented
      // like an existing one.
      if (counter == null) {
        counter = new Counter(0, Integer.MAX_VALUE, false);
        connectionsMap.put(ip, counter);
      }

      counter.increment();
    }

  }

  public void handle(UserDisconnectEvent event) {
    String ip = InetTools.getIP(event.getClientIP());

    synchronized (this) {
      Counter counter = getCounter(ip);
      // A disconnect for an IP with no counter is ignored. When the count falls to zero the entry
      // is removed, so IPs without connections do not stay in the map.
      if (counter != null) {
        counter.decrement();

        if (counter.getValue() == 0) {
          connectionsMap.remove(ip);
        }
      }
    }
  }

  protected synchronized void bindEvents() {
    super.bindEvents();

    domain.bind(connectionPermissionRequestClass == null ? connectionPermissionRequestClass = classForName("com.elrorio.inet.protocol.ConnectionPermissionRequest") : connectionPermissionRequestClass, this);
    domain.bind(userConnectEventClass == null ? userConnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserConnectEvent") : userConnectEventClass, this);
    domain.bind(userDisconnectEventClass == null ? userDisconnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserDisconnectEvent") : userDisconnectEventClass, this);
  }

  protected synchronized void unbindEvents() {
    domain.unbind(connectionPermissionRequestClass == null ? connectionPermissionRequestClass = classForName("com.elrorio.inet.protocol.ConnectionPermissionRequest") : connectionPermissionRequestClass, this);
    domain.unbind(userConnectEventClass == null ? userConnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserConnectEvent") : userConnectEventClass, this);
    domain.unbind(userDisconnectEventClass == null ? userDisconnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserDisconnectEvent") : userDisconnectEventClass, this);

    super.unbindEvents();
  }

  /**
   * Returns null when the IP has no entry; every caller holds the lock on this service.
   */
  private Counter getCounter(String ip) {
    return (Counter) connectionsMap.get(ip);
  }

  private final int value;
  private final Map connectionsMap;

  private static Class connectionPermissionRequestClass;
  private static Class userConnectEventClass;
  private static Class userDisconnectEventClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Wraps the ClassNotFoundException as the cause of an unchecked NoClassDefFoundError.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

}
