package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class FileBrowseListener implements ActionListener {
    final ConnectionPanel connectionPanel;

    FileBrowseListener(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(
                connectionPanel.getParent()
        )) {
            File file = chooser.getSelectedFile();
            connectionPanel.localPathField.setText(file.getAbsolutePath());
        }
    }
}
