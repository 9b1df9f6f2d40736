package com.elrorio.inet.mft.management.client.gui.domain.transport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CipherSuitesLoadListener
  implements ActionListener
{
  final FtpConfigurationPanel owner;
  
  CipherSuitesLoadListener(FtpConfigurationPanel panel)
  {
    owner = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    owner.loadCipherSuitesIntoDialog();
  }
}
