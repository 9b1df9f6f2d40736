package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener4 implements ActionListener {

  final RewriteRulesDialog2 owner;

  CloseActionListener4(RewriteRulesDialog2 owner) {
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent evt) {
    owner.onAdd();
  }

}
