package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.elrorio.filetransfer.SizeAndExtensionDecisionService;

class CheckBoxStateListener
  implements ActionListener 
{
  final ConnectionPanel connectionPanel;

  CheckBoxStateListener(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public void actionPerformed(ActionEvent e) {
    JCheckBox filterCheckBox = (JCheckBox)e.getSource();
    this.connectionPanel.suffixField.setEnabled(filterCheckBox.isSelected());
    this.connectionPanel.minSizeField.setEnabled(filterCheckBox.isSelected());

    if (filterCheckBox.isSelected()) {
      this.connectionPanel.suffixField.setText(StringListUtil.join(SizeAndExtensionDecisionService.DEFAULT_COMPRESSION_EXCLUDED_EXTENSIONS));
      this.connectionPanel.minSizeField.setValue(SizeAndExtensionDecisionService.DEFAULT_COMPRESSION_MIN_FILE_SIZE.longValue());
    }
  }
}
