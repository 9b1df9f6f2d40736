/*
 * Passes clicks to the selection dialog's browse handler; the event itself is never inspected.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionBrowseActionListener
  implements ActionListener
{
  final SelectionDialog dialog;
  
  SelectionBrowseActionListener(SelectionDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    this.dialog.notifyBrowse();
  }
}
