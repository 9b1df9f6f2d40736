package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener
  implements ActionListener 
{
  final ConnectionPanel connectionPanel;

  EnableToggleListener(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void actionPerformed(ActionEvent e) {
    this.connectionPanel.sourceButton.setEnabled(this.connectionPanel.toggleBox.isSelected());
    this.connectionPanel.browseButton.setEnabled(this.connectionPanel.toggleBox.isSelected());
  }
}
