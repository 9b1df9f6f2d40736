package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class FileChooserListener implements ActionListener {
	final SitePanel sitePanel;

	FileChooserListener(SitePanel sitePanel) {
		this.sitePanel = sitePanel;
    }

	@Override
	public void actionPerformed(ActionEvent actionevent) {
    	JFileChooser jfilechooser = new JFileChooser();
    	int i = jfilechooser.showOpenDialog(sitePanel.getParent());
    	if(0 == i) {
    		File file = jfilechooser.getSelectedFile();
    		sitePanel.loginField.setText(file.getAbsolutePath());
    	}
    }
}
