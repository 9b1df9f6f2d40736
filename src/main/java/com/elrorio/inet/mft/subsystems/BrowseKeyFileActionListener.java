/*
 * Passes clicks to the connection settings dialog so it can open its key file browser; the event
 * itself is never inspected.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseKeyFileActionListener
  implements ActionListener
{
  final ConnectionSettingsDialog dialog;
  
  BrowseKeyFileActionListener(ConnectionSettingsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void actionPerformed(ActionEvent event)
  {
    this.dialog.onBrowseKeyFile();
  }
}
