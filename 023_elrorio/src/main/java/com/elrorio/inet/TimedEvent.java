package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.HandleException;

public abstract class TimedEvent extends NamedEvent {

  protected static final int maxLength = 10;

  public static long fetchServerTime(Session conn) {
    return new LongValueEvent(conn).dispatch().getValue();
  }

  protected static int clampToMax(int v) {
    return v < maxLength ? v : maxLength;
  }

  protected final long timestamp;

  protected TimedEvent(Session source, long timestamp) {
    super(source);
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void dispatch() {
    try {
      new HandledEvent(getConnection(), this).dispatch();
    }
    catch (HandleException noOp) {
    }
  }

}
