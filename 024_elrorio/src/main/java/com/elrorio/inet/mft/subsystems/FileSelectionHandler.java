package com.elrorio.inet.mft.subsystems;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectionHandler implements FileSelectionView.Listener {

    final ServerSettingsDialog owner;
    final SecurityAccessComponent outer;

    FileSelectionHandler(SecurityAccessComponent outer, ServerSettingsDialog owner) {
        this.outer = outer;
        this.owner = owner;
    }

    public void onSelect(FileSelectionView sender, File file) {
        owner.setKeyPath(file.getAbsolutePath());
    }

    public void onCancel(FileSelectionView sender) {
    }

}
