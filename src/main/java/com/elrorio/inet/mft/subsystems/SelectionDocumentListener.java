/*
 * Makes the selection dialog apply its current text each time characters are inserted into or
 * removed from the watched document.
 */
package com.elrorio.inet.mft.subsystems;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class SelectionDocumentListener
  implements DocumentListener
{
  final SelectionDialog dialog;
  
  SelectionDocumentListener(SelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void insertUpdate(DocumentEvent event)
  {
    this.dialog.notifyApply();
  }
  
  public void removeUpdate(DocumentEvent event)
  {
    this.dialog.notifyApply();
  }
  
  /**
   * Attribute-only changes leave the text as it is, so they trigger nothing.
   */
  public void changedUpdate(DocumentEvent event) {}
}
