package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseActionListener2
implements ActionListener {
    final SiteSettingsPanel siteSettingsPanel;

    BrowseActionListener2(SiteSettingsPanel siteSettingsPanel) {
        this.siteSettingsPanel = siteSettingsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        int option = chooser.showOpenDialog(this.siteSettingsPanel.getParent());
        if (0 == option) {
            File file = chooser.getSelectedFile();
            this.siteSettingsPanel.certificateField.setText(file.getAbsolutePath());
        }
    }
}
