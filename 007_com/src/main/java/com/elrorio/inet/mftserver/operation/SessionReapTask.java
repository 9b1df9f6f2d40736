package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class SessionReapTask
  extends TimerTask
{

  final KeystoreService owner;

  SessionReapTask(KeystoreService owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.runPeriodicTasks();
  }

}
