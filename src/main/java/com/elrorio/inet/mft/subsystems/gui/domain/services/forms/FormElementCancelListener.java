package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormElementCancelListener implements ActionListener {

  final FormElementDialog owner;


  FormElementCancelListener(FormElementDialog dialog) {
    owner = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent actionevent) {
    owner.onCancel();
  }
}
