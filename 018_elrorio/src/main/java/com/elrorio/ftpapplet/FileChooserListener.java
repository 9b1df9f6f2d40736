package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class FileChooserListener
  implements ActionListener 
{
  final ConnectionPanel connectionPanel;

  FileChooserListener(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void actionPerformed(ActionEvent e) {
    JFileChooser fileChooser = new JFileChooser();
    int result = fileChooser.showOpenDialog(connectionPanel.getParent());
    if (0 == result) {
      File file = fileChooser.getSelectedFile();
      connectionPanel.pathField.setText(file.getAbsolutePath());
    }
  }
}
