package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormElementAddListener implements ActionListener {

  final FormElementDialog owner;


  FormElementAddListener(FormElementDialog dialog) {
    owner = dialog;
  }


  @Override
  public void actionPerformed(ActionEvent e) {
    owner.onAdd();
  }
}
