package com.elrorio.inet.lb.subsystems.management;

import java.util.TimerTask;

class HeartbeatTask extends TimerTask {

  final HeartbeatService service;

  HeartbeatTask( HeartbeatService service ) {
    this.service = service;
  }

  @Override
  public void run() {
    HeartbeatService.runHeartbeat(service);
  }

}
