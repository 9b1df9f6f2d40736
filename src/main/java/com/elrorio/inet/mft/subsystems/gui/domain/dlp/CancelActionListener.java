package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

  // fields -------------------------------------------------------------------------------------------------------

  final RuleDialog owner;

  // constructors -------------------------------------------------------------------------------------------------

  CancelActionListener(RuleDialog owner) {
    this.owner = owner;
  }

  // ActionListener methods ---------------------------------------------------------------------------------------

  public void actionPerformed(ActionEvent ae) {
    owner.onCancel();
  }

}
