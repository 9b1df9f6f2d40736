package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ParentWindowListener extends WindowAdapter {
  
  final ChoiceDialog owner;

  ParentWindowListener(ChoiceDialog owner) {
    this.owner = owner;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    owner.onCancelClicked();
  }
}
