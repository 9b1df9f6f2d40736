package com.elrorio.inet.lb.subsystems.gui;

interface SelectionListener4 {
  
  void onSelect(ChoiceDialog2 owner);

  void onCancel(ChoiceDialog2 owner);
}
