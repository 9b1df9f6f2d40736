package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ItemSelectionWindowListener
  extends WindowAdapter
{
  final ItemSelectionDialog dialog;
  
  ItemSelectionWindowListener(ItemSelectionDialog paramItemSelectionDialog)
  {
    this.dialog = paramItemSelectionDialog;
  }
  
  @Override
  public void windowClosing(WindowEvent paramWindowEvent)
  {
    this.dialog.onSubmit();
  }
}
