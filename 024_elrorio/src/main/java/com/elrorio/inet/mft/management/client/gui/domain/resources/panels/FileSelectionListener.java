package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectionListener implements FileSelectionView.Listener {

    final AftpReverseProxyPanel panel;

    FileSelectionListener(AftpReverseProxyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onSelect(FileSelectionView view, File file) {
        panel.keyPathField.setText(file.getAbsolutePath());
    }

    @Override
    public void onCancel(FileSelectionView view) {}
}
