package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectionListener implements FileSelectionView.Listener {

    final FileChooserLauncher owner;
    final ConnectionSettingsDialog dialog;

    //~--- constructors -------------------------------------------------------

    FileSelectionListener(FileChooserLauncher owner, ConnectionSettingsDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    //~--- methods ------------------------------------------------------------

    public void onCancel(FileSelectionView view) {
    }

    public void onSelect(FileSelectionView view, File selectedFile) {
        dialog.setPassphrase(selectedFile.getAbsolutePath());
    }
}
