package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseFileAction implements ActionListener {
    final ConnectionSettingsPanel owner;

    BrowseFileAction(ConnectionSettingsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser fileChooser = new JFileChooser();
        int result = fileChooser.showOpenDialog(this.owner.getParent());
        if (0 == result) {
            File selectedFile = fileChooser.getSelectedFile();
            ConnectionSettingsPanel.getUserKeyField(this.owner).setText(selectedFile.getAbsolutePath());
        }

    }
}
