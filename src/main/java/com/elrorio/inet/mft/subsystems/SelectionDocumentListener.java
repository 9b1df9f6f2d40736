package com.elrorio.inet.mft.subsystems;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SelectionDocumentListener
  implements DocumentListener
{
  final SelectionDialog dialog;
  
  SelectionDocumentListener(SelectionDialog paramSelectionDialog)
  {
    this.dialog = paramSelectionDialog;
  }
  
  public void insertUpdate(DocumentEvent paramDocumentEvent)
  {
    this.dialog.notifyApply();
  }
  
  public void removeUpdate(DocumentEvent paramDocumentEvent)
  {
    this.dialog.notifyApply();
  }
  
  public void changedUpdate(DocumentEvent paramDocumentEvent) {}
}
