package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerAction extends AbstractAction {

  final ExpressionDialog owner;

  OwnerAction(ExpressionDialog owner, String text) {
    super(text);
    this.owner = owner;
  }

  public void actionPerformed(ActionEvent e) {
    ExpressionDialog.cancelDialog(this.owner);
  }
}
