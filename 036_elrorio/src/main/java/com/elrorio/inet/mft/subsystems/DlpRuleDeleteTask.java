package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.events.DlpRuleDeletedEvent;
import com.elrorio.util.EventBus;

class DlpRuleDeleteTask implements Runnable {

  final DlpRuleDeletedEvent event;
  final EventBus context;
  final FailoverManager manager;

  DlpRuleDeleteTask(FailoverManager manager, DlpRuleDeletedEvent event, EventBus context) {
    this.manager = manager;
    this.event = event;
    this.context = context;
  }

  @Override
  public void run() {
    try {
      manager.checkAlive(event);
      manager.managementService.deleteDlpRule(context.getName(), event.getRuleName());
      manager.fireSynchronizationEvents();
    } catch (Exception e) {
      manager.handleException(e);
    }

  }
}
