package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class PollingTask
  extends TimerTask
{

  final DomainService owner;

  PollingTask(DomainService owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.poll();
  }

}
