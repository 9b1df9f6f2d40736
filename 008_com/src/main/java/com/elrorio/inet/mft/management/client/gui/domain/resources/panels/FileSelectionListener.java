package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectionListener implements FileSelectionView.Listener {

    final AftpReverseProxyPanel panel;

    FileSelectionListener(AftpReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void onSelect(FileSelectionView source, File file) {
        panel.keyPathField.setText(file.getAbsolutePath());
    }

    public void onCancel(FileSelectionView source) {
    }
}
