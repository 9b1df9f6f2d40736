package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectionHandler implements FileSelectionView.Listener {

    final ConnectionDialog panel;
    final FileChooserOwner parentHolder;

    FileSelectionHandler(FileChooserOwner manager, ConnectionDialog dialog) {
        this.parentHolder = manager;
        this.panel = dialog;
    }

    public void onSelect(FileSelectionView view, File file) {
        panel.setKeyAlias(file.getAbsolutePath());
    }

    public void onCancel(FileSelectionView view) {
    }
}
