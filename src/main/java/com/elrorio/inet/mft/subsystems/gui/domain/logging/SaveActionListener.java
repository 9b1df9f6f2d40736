package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener
{
  final LogTextPanel owner;

  SaveActionListener( LogTextPanel owner )
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed( ActionEvent actionEvent )
  {
    owner.toggleChanged();
  }
}
