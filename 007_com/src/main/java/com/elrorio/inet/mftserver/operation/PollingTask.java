package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class PollingTask
  extends TimerTask
{

  final AgentOperation owner;

  PollingTask(AgentOperation owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    owner.poll();
  }

}
