package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class RetentionTask
  extends TimerTask
{

  final DirectoryMonitorService owner;

  RetentionTask(DirectoryMonitorService owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.purgeExpiredEvents();
  }

}
