package com.elrorio.inet.lb.subsystems.gui;

interface EditableSection {

  void apply() throws GuiException5;

  boolean isValid();

  void refresh() throws GuiException5;

  void reset();
}
