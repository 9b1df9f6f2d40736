package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class FormEditorEnabledListener implements ItemListener {

  final FormEditorDialog owner;


  FormEditorEnabledListener(FormEditorDialog dialog) {
    owner = dialog;
  }


  @Override
  public void itemStateChanged(ItemEvent itemevent) {
    owner.onEnabledChanged(itemevent.getStateChange() == ItemEvent.SELECTED);
  }
}
