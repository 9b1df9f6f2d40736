package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormElementOkListener implements ActionListener {

  final FormElementDialog owner;


  FormElementOkListener(FormElementDialog dialog) {
    owner = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    owner.onOk();
  }
}
