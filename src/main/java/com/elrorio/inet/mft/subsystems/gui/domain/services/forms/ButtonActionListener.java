package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {

  ButtonActionListener(FormPreviewPanel editor) {
    owner = editor;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    owner.onButtonAction();
  }

  final FormPreviewPanel owner;
}
