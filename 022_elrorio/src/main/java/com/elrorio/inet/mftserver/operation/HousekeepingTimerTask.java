package com.elrorio.inet.mftserver.operation;

import java.util.TimerTask;

class HousekeepingTimerTask
  extends TimerTask {

  final KeyManagementService service;

  HousekeepingTimerTask( KeyManagementService service ) {
    this.service = service;
  }

  public void run() {
    service.refreshAll();
  }

}
