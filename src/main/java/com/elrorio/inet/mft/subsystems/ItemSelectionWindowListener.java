/*
 * Treats a request to close the item selection window as a submit by calling the dialog's
 * onSubmit.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ItemSelectionWindowListener
  extends WindowAdapter
{
  final ItemSelectionDialog dialog;
  
  ItemSelectionWindowListener(ItemSelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public void windowClosing(WindowEvent event)
  {
    this.dialog.onSubmit();
  }
}
