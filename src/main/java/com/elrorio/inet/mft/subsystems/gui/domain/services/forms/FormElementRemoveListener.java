package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormElementRemoveListener implements ActionListener {

  final FormElementDialog owner;


  FormElementRemoveListener(FormElementDialog dialog) {
    owner = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    owner.onRemove();
  }
}
