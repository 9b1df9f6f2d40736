package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener2 implements ListSelectionListener {

  SelectionChangeListener2(FormPreviewPanel editor) {
    owner = editor;
  }

  @Override
  public void valueChanged(ListSelectionEvent e) {
    owner.onSelectionChanged();
  }

  final FormPreviewPanel owner;
}
