package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectListener implements FileSelectionView.Listener {
   final KeyProviderDialog target;
   final SecurityAccessComponent owner;

   FileSelectListener(SecurityAccessComponent owner, KeyProviderDialog target) {
      this.owner = owner;
      this.target = target;
   }

   public void onSelect(FileSelectionView view, File selectedFile) {
      target.setKeyField(selectedFile.getAbsolutePath());
   }

   public void onCancel(FileSelectionView view) {
   }
}
