package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JTextField;

class FileChooserListener implements ActionListener {
	
	final JFileChooser chooser;
	final JTextField pathField;
	final ActionPanel owner;
	
	FileChooserListener(ActionPanel owner, JFileChooser chooser, JTextField pathField) {
		this.owner = owner;
		this.chooser = chooser;
		this.pathField = pathField;
	}
	
	public void actionPerformed(ActionEvent event) {
		int returnVal = chooser.showOpenDialog(owner);
		if(returnVal == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			pathField.setText(file.getAbsolutePath());
		}
	}
}
