package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionBrowseActionListener
  implements ActionListener
{
  final SelectionDialog dialog;
  
  SelectionBrowseActionListener(SelectionDialog paramSelectionDialog)
  {
    this.dialog = paramSelectionDialog;
  }
  
  public void actionPerformed(ActionEvent paramActionEvent)
  {
    this.dialog.notifyBrowse();
  }
}
