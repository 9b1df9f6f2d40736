package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormEditorEditListener implements ActionListener {

  final FormEditorDialog owner;


  FormEditorEditListener(FormEditorDialog dialog) {
    owner = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    owner.onEdit();
  }
}
