package com.elrorio.inet.gateway.adapter.web;

import static com.elrorio.util.Preconditions.checkNotNull;
import static com.elrorio.util.TimeUtil.now;

import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpSession;

class SessionConnection implements Connection {

  private final HttpSession session;
  private final long creationTimeMillis;
  private final AtomicBoolean closedFlag;


  private SessionConnection(HttpSession session) {
    checkNotNull(session);
    this.session = session;
    this.creationTimeMillis = now();
    this.closedFlag = new AtomicBoolean(false);
  }


  @Override
  public long creationTime() {
    return creationTimeMillis;
  }


  @Override
  public TransportAddress localAddress() {
    return (TransportAddress) SessionAttributes.LOCAL_ADDRESS.of(session);
  }


  @Override
  public TransportAddress remoteAddress() {
    return (TransportAddress) SessionAttributes.REMOTE_ADDRESS.of(session);
  }


  @Override
  public Map<Object, Object> attributes() {
    return null;
  }


  @Override
  public boolean closed() {
    return closedFlag.get();
  }


  @Override
  public void close() {
    if (closedFlag.getAndSet(true)) {
      return;
    }
    SessionAttributes.cleanup(session);
    invalidateSession();
  }


  private void invalidateSession() {
    try {
      session.invalidate();
    } catch (Exception e) {}
  }

}
