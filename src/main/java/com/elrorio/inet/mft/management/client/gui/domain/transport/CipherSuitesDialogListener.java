package com.elrorio.inet.mft.management.client.gui.domain.transport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CipherSuitesDialogListener
  implements ActionListener
{
  final AftpTransportSettingsPanel owner;
  
  CipherSuitesDialogListener(AftpTransportSettingsPanel panel)
  {
    owner = panel;
  }
  
  public void actionPerformed(ActionEvent e)
  {
    owner.configureCipherSuitesDialog();
  }
}
