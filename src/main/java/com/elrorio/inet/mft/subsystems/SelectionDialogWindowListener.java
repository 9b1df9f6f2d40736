package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SelectionDialogWindowListener
  extends WindowAdapter
{
  final SelectionDialog dialog;
  
  SelectionDialogWindowListener(SelectionDialog paramSelectionDialog)
  {
    this.dialog = paramSelectionDialog;
  }
  
  @Override
  public void windowClosing(WindowEvent paramWindowEvent)
  {
    this.dialog.onHelp();
  }
}
