package com.elrorio.inet.telnet;

/** Watches an active task and fires a timeout each second once its timeout has been reached. */
class TelnetTask$TelnetTaskActiveMonitor extends Thread {
private TelnetTask task = null;
private final TelnetTask owner;

public TelnetTask$TelnetTaskActiveMonitor(TelnetTask taskDependent, TelnetTask task) {
  owner = taskDependent;
  this.task = task;
  }

public void run() { 
  long time = 0;
  while (task.isActive()) {
    try { Thread.sleep(1000); } catch (Exception e) {}
    time += 1000;
    if (time >= task.getStartPromptTimeout()) {
      synchronized (task) {
        if (!task.isActive()) break;
        TelnetTask.setTimedOut(task, true);
        task.cancel();
        TelnetTask.scriptOf(owner).fireTaskTimeout(task);
        }
      }
    }
   }
}
