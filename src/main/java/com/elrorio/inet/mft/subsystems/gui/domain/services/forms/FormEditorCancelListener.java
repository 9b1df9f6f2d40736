package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormEditorCancelListener implements ActionListener {

  final FormEditorDialog owner;


  FormEditorCancelListener(FormEditorDialog dialog) {
    owner = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    owner.onCancel();
  }
}
