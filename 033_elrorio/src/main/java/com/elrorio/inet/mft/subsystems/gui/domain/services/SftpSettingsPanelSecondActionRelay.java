package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SftpSettingsPanelSecondActionRelay
  implements ActionListener
{
  final SftpSettingsPanel owner;

  SftpSettingsPanelSecondActionRelay(SftpSettingsPanel panel)
  {
    owner = panel;
  }

  public void actionPerformed(ActionEvent actionEvent)
  {
    owner.onSecondAction();
  }
}
