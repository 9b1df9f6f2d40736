package com.elrorio.inet.synchronizer.adapter.web;

import com.elrorio.util.Clock2;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.http.HttpSession;

class SessionConnection implements Connection {

  private final HttpSession session;
  private final long creationTime;
  private final AtomicBoolean closedFlag;

  private SessionConnection(HttpSession session) {
    Preconditions.requireNonNull(session);
    this.session = session;
    this.creationTime = Clock2.currentTime();
    this.closedFlag = new AtomicBoolean(false);
  }

  @Override
  public long creationTime() {
    return this.creationTime;
  }

  @Override
  public TransportAddress localAddress() {
    return (TransportAddress) SessionParameter.LOCAL_ADDRESS.of(session);
  }

  @Override
  public TransportAddress remoteAddress() {
    return (TransportAddress) SessionParameter.REMOTE_ADDRESS.of(session);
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
    SessionParameter.cleanup(session);
    session.invalidate();
  }
}
