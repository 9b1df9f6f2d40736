/*
 * Receives the result of a file selection view and writes the chosen file's absolute path into the
 * connection settings dialog as its key file.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class ChooseFileListener
  implements FileSelectionView.Listener
{
  final ConnectionSettingsDialog dialog;
  final TradingPartnerSubsystem subsystem;
  
  ChooseFileListener(TradingPartnerSubsystem subsystem, ConnectionSettingsDialog dialog)
  {
    this.subsystem = subsystem;
    this.dialog = dialog;
  }
  
  public void onSelect(FileSelectionView view, File file)
  {
    // The absolute path is stored, so a relative selection still names the same file later.
    this.dialog.setKeyFile(file.getAbsolutePath());
  }
  
  /**
   * Cancelling leaves the dialog's key file as it was.
   */
  public void onCancel(FileSelectionView view) {}
}
