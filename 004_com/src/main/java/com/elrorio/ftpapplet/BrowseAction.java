package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseAction implements ActionListener {
    final SitePanel sitePanel;

    BrowseAction(final SitePanel sitePanel)
    {
        this.sitePanel = sitePanel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setBackground(sitePanel.settings.getBackgroundColor());
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        if ( JFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(sitePanel.getParent()) )
        {
            File file = fileChooser.getSelectedFile();
            sitePanel.hashField.setText( file.getAbsolutePath() );
        }
    }
}
