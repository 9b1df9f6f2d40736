package com.elrorio.inet.mft.subsystems.gui.domain.logging;

public interface ErrorDismissListener
{
  public void onErrorDismissed();
}
