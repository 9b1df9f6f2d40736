package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FormEditorSelectionListener implements ListSelectionListener {

  final FormEditorDialog owner;


  FormEditorSelectionListener(FormEditorDialog dialog) {
    owner = dialog;
  }


  @Override
  public void valueChanged(ListSelectionEvent listselectionevent) {
    owner.onSelectionChanged();
  }
}
