package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class ServiceTimerTask
  extends TimerTask {

  final MftDomain domain;

  ServiceTimerTask( MftDomain domain ) {
    this.domain = domain;
  }

  public void run() {
    domain.onTimer();
  }

}
