package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.util.gui.filechooser.FileSelectionView;

import java.io.File;

class FileSelectListener implements FileSelectionView.Listener {
    final AftpReverseProxyPanel2 panel;

    FileSelectListener(AftpReverseProxyPanel2 panel) {
        this.panel = panel;
    }

    public void onSelect(FileSelectionView fileSelectionView, File file) {
        panel.keyFileField.setText(file.getAbsolutePath());
    }

    public void onCancel(FileSelectionView fileSelectionView) {
    }
}
