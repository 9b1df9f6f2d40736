package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class ShowWizardListener
  implements ActionListener
{
  final WelcomeDialog owner;
  
  ShowWizardListener(WelcomeDialog dialog)
  {
    this.owner = dialog;
  }
  
  @Override
  public void actionPerformed(ActionEvent event)
  {
    this.owner.setVisible(false);
    SettingsDialog2 settings = new SettingsDialog2(this.owner.app, (JFrame)this.owner.app.getContainer());
    settings.display();
    settings.getTabs().setSelectedIndex(2);
  }
}
