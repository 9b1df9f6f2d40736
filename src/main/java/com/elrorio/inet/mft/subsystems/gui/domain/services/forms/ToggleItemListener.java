package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleItemListener implements ItemListener {

  ToggleItemListener(FormPreviewPanel editor) {
    owner = editor;
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    owner.onToggle(e.getStateChange() == ItemEvent.SELECTED);
  }

  final FormPreviewPanel owner;
}
