package com.elrorio.inet.mft.management.client.gui.domain.transport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProtocolsLoadListener
  implements ActionListener
{
  final FtpConfigurationPanel owner;
  
  ProtocolsLoadListener(FtpConfigurationPanel panel)
  {
    owner = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    owner.loadProtocolsIntoDialog();
  }
}
