package com.elrorio.inet.mft.management.client.gui.common;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ActionFocusListener extends FocusAdapter {
  final ResourceButton target;

  ActionFocusListener(ResourceButton target) {
    this.target = target;
  }

  public void focusGained(FocusEvent event) {
    InsertFromListAction action = (InsertFromListAction) target.getAction();
    action.setTarget(event.getOppositeComponent());
  }
}
