package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class DirectoryBrowseListener implements ActionListener {
    final ConnectionPanel connectionPanel;

    DirectoryBrowseListener(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setBackground(connectionPanel.settings.getBackgroundColor());
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(
                connectionPanel.getParent()
        )) {
            File file = chooser.getSelectedFile();
            connectionPanel.dirField.setText(file.getAbsolutePath());
        }
    }
}
