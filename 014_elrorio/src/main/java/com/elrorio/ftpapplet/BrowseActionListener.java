package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseActionListener implements ActionListener {
    final ConnectionSettingsPanel panel;

    BrowseActionListener(ConnectionSettingsPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ae) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(1);
        int result = chooser.showOpenDialog(this.panel.getParent());
        if (0 == result) {
            File file = chooser.getSelectedFile();
            ConnectionSettingsPanel.getUrlField(this.panel).setText(file.getAbsolutePath());
        }

    }
}
