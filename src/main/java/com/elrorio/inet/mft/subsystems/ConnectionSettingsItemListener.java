/*
 * Any selection change on a watched item makes the connection settings dialog recompute its state,
 * whether the item was selected or deselected.
 */
package com.elrorio.inet.mft.subsystems;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ConnectionSettingsItemListener
  implements ItemListener
{
  final ConnectionSettingsDialog dialog;
  
  ConnectionSettingsItemListener(ConnectionSettingsDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public void itemStateChanged(ItemEvent event)
  {
    this.dialog.refreshState();
  }
}
