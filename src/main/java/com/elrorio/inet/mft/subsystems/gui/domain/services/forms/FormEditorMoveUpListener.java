package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormEditorMoveUpListener implements ActionListener {

  final FormEditorDialog owner;


  FormEditorMoveUpListener(FormEditorDialog dialog) {
    owner = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent actionevent) {
    owner.onMoveUp();
  }
}
