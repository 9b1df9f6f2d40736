package com.elrorio.inet.telnet;

/** Watches a running task and fires a timeout each second once its timeout has been reached. */
class TelnetTask$TelnetTaskMonitor extends Thread {
private TelnetTask task = null;
private final TelnetTask owner;

public TelnetTask$TelnetTaskMonitor(TelnetTask taskDependent, TelnetTask task) {
  owner = taskDependent;
  this.task = task;
  }

public void run() { 
  long time = 0;
  while (task.isRunning()) {
    try { Thread.sleep(1000); } catch (Exception e) {}
    time += 1000;
    if (time >= task.getTimeout()) {
      synchronized (task) {
        if (!task.isRunning()) break;
        TelnetTask.setTimedOut(task, true);
        task.cancel();
        TelnetTask.scriptOf(owner).fireTaskTimeout(task);
        }
      }
    }
   }
}
