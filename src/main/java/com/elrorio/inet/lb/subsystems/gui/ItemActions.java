package com.elrorio.inet.lb.subsystems.gui;

public interface ItemActions {

  public abstract void onAccept(RadioChoiceDialog radioChoiceDialog);

  public abstract void onCancel(RadioChoiceDialog radioChoiceDialog);
}
