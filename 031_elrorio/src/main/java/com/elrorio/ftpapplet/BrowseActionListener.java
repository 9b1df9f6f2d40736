package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseActionListener
  implements ActionListener
{
  final SiteSettingsPanel owner;
  
  BrowseActionListener(SiteSettingsPanel panel)
  {
    this.owner = panel;
  }
  
  @Override
  public void actionPerformed(ActionEvent evt)
  {
    JFileChooser browser = new JFileChooser();
    browser.setBackground(this.owner.options.getStatusColor());
    int whence = 1;
    browser.setFileSelectionMode(whence);
    whence = 0;
    int whence3 = browser.showOpenDialog(this.owner.getParent());
    if (whence3 == whence)
    {
      File file = browser.getSelectedFile();
      this.owner.hostKeyField.setText(file.getAbsolutePath());
    }
  }
}
