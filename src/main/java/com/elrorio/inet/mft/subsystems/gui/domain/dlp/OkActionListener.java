package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

  // fields -------------------------------------------------------------------------------------------------------

  final RuleDialog owner;

  // constructors -------------------------------------------------------------------------------------------------

  OkActionListener(RuleDialog owner) {
    this.owner = owner;
  }

  // ActionListener methods ---------------------------------------------------------------------------------------

  public void actionPerformed(ActionEvent ae) {
    owner.onOk();
  }

}
