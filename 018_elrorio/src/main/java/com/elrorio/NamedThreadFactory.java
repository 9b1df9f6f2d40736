package com.elrorio;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
  protected final String namePattern;
  protected final DaemonMode daemonMode;
  protected final AtomicInteger counter;

  public static ThreadFactory daemonFactory(String namePattern) {
    return new NamedThreadFactory(namePattern, DaemonMode.DAEMON);
  }

  public static ThreadFactory nonDaemonFactory(String namePattern) {
    return new NamedThreadFactory(namePattern, DaemonMode.NON_DAEMON);
  }

  public NamedThreadFactory(String namePattern, DaemonMode daemonMode) {
    Preconditions.requireNonNull((Object) namePattern);
    this.namePattern = namePattern;
    this.counter = new AtomicInteger(0);
    Preconditions.requireNonNull(daemonMode);
    this.daemonMode = daemonMode;
  }


  @Override
  public Thread newThread(Runnable runnable) {
    Thread thread = createThread(String.format(this.namePattern, new Object[]{Integer.valueOf(this.counter.incrementAndGet())}), runnable);
    this.daemonMode.apply(thread);
    return thread;
  }

  protected Thread createThread(String name, Runnable runnable) {
    return new Thread(runnable, name);
  }
}
