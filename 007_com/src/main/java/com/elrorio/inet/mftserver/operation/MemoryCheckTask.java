package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class MemoryCheckTask
  extends TimerTask
{

  final MemoryWatchService owner;

  MemoryCheckTask(MemoryWatchService owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.checkMemory();
  }

}
