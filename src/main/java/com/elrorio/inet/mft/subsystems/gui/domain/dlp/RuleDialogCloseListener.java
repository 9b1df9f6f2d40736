package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RuleDialogCloseListener extends WindowAdapter {

  // fields -------------------------------------------------------------------------------------------------------

  final RuleDialog owner;

  // constructors -------------------------------------------------------------------------------------------------

  RuleDialogCloseListener(RuleDialog owner) {
    this.owner = owner;
  }

  // WindowAdapter methods ----------------------------------------------------------------------------------------

  @Override
  public void windowClosing(WindowEvent we) {
    owner.onCancel();
  }

}
