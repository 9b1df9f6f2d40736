package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * Handles the browse event.
 */
class BrowseActionListener implements ActionListener {
  final ConnectionDialog dialog;
  final JFileChooser configFileChooser;
  final JTextField configTextField;

  /**
   * Creates a new <code>BrowseActionListener</code> object.
   * 
   * @param connectionDialog connectionDialog object reference
   * @param configFileChooser chooser used to pick the configuration file
   * @param configTextField field that receives the chosen path
   */
  BrowseActionListener(ConnectionDialog connectionDialog, 
      JFileChooser configFileChooser, JTextField configTextField) {
    this.dialog = connectionDialog;
    this.configFileChooser = configFileChooser;
    this.configTextField = configTextField;
  }

  /**
   * Called when user clicks on the configuration file's browse button.
   *
   * @param  e  action event
   */
  public void actionPerformed(ActionEvent e) {
    if (configFileChooser.showOpenDialog(dialog) == JFileChooser.APPROVE_OPTION) {
          File file = configFileChooser.getSelectedFile();
          configTextField.setText(file.getAbsolutePath());
    }
  }
}
