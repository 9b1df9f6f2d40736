package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseActionListener3 implements ActionListener {

    /** The panel instance. */
    final SiteSettingsPanel panel;

    BrowseActionListener3(SiteSettingsPanel panel) {
	this.panel = panel;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
	JFileChooser chooser = new JFileChooser();
	chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
	if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(
		panel.getParent())) {
	    File f = chooser.getSelectedFile();
	    panel.proxyField.setText(f.getAbsolutePath());
	}
    }

}
