package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ActionFocusListener extends FocusAdapter {

  final ActionHolder owner;

  ActionFocusListener(ActionHolder owner) {
    this.owner = owner;
  }

  public void focusGained(FocusEvent e) {
    ((InsertTextAction) this.owner.getAction()).setTarget(e.getOppositeComponent());
  }
}
