package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener implements ActionListener
{
  final LogDetailDialog owner;

  CopyActionListener( LogDetailDialog owner )
  {
    this.owner = owner;
  }

  @Override
  public void actionPerformed( ActionEvent actionEvent )
  {
    owner.copyText();
  }
}
