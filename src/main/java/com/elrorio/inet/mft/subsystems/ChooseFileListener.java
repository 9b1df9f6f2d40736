package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class ChooseFileListener
  implements FileSelectionView.Listener
{
  final ConnectionSettingsDialog dialog;
  final TradingPartnerSubsystem subsystem;
  
  ChooseFileListener(TradingPartnerSubsystem paramTradingPartnerSubsystem, ConnectionSettingsDialog paramConnectionSettingsDialog)
  {
    this.subsystem = paramTradingPartnerSubsystem;
    this.dialog = paramConnectionSettingsDialog;
  }
  
  public void onSelect(FileSelectionView paramFileSelectionView, File paramFile)
  {
    this.dialog.setKeyFile(paramFile.getAbsolutePath());
  }
  
  public void onCancel(FileSelectionView paramFileSelectionView) {}
}
