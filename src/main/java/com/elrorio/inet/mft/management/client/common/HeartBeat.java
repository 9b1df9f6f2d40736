/*
 * Sends a HeartBeatMsg over a Session once a minute on its own daemon Timer, which does not keep
 * the JVM alive. When the session fires SessionClosedEvent, both the task and the timer thread are
 * cancelled.
 */
package com.elrorio.inet.mft.management.client.common;

import com.elrorio.inet.mft.management.messages.HeartBeatMsg;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionClosedEvent;
import com.elrorio.util.Assert;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeat extends TimerTask implements SessionClosedEvent.Handler {
  private static final long TASK_PERIOD = 60000L;

  private final Session session;
  private final Timer timer;

  public static HeartBeat start(Session session) {
    return new HeartBeat(session);
  }

  public HeartBeat(Session session) {
    Assert.notNull(session);
    this.session = session;
    this.session.bind(SessionClosedEvent.class, this);
    this.timer = new Timer(true);
    // The first beat comes after 60000 ms, then one every 60000 ms with fixed delay. A TimerTask
    // can be scheduled only once, so each instance serves a single session.
    this.timer.schedule(this, 60000L, 60000L);
  }

  public void handle(SessionClosedEvent event) {
    cancel();
    this.timer.cancel();
  }

  public void run() {
    // Locking the session stops a beat from interleaving with other code that holds the same
    // session lock.
    synchronized(this.session) {
      HeartBeatMsg.createOutgoing(this.session).send();
    }
  }
}
