package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SftpSettingsPanelFirstActionRelay
  implements ActionListener
{
  final SftpSettingsPanel owner;

  SftpSettingsPanelFirstActionRelay(SftpSettingsPanel panel)
  {
    owner = panel;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    owner.onFirstAction();
  }
}
