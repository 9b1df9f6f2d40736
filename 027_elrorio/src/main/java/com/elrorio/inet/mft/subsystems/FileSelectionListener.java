package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectionListener implements FileSelectionView.Listener {

    final ConnectionDialog2 target;
    final FileChooserOwner owner;

    FileSelectionListener(FileChooserOwner owner, ConnectionDialog2 target) {
        this.owner = owner;
        this.target = target;
    }

    public void onSelect(FileSelectionView c, File file) {
        target.setAliasField(file.getAbsolutePath());
    }

    public void onCancel(FileSelectionView c) {
    }
}
