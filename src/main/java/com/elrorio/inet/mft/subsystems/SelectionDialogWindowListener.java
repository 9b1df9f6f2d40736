package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SelectionDialogWindowListener
  extends WindowAdapter
{
  final SelectionDialog dialog;
  
  SelectionDialogWindowListener(SelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void windowClosing(WindowEvent event)
  {
    this.dialog.onHelp();
  }
}
