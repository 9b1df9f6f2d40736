package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class SettingsActionListener implements ActionListener {

    private static final String[] labels = {
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars("")),
        decryptString(decryptChars(""))};
    final SiteConfigPanel panel;

    SettingsActionListener(SiteConfigPanel panel) {
        
        this.panel = panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand().equals(labels[1])) {
           
            int option = panel.certChooser.showOpenDialog(panel);
            if(option == JFileChooser.APPROVE_OPTION) {
                
                File cert = panel.certChooser.getSelectedFile();
                panel.certField.setText(cert.getAbsolutePath());
            }
        }
        
        if(e.getActionCommand().equals(labels[0])) {
            
            int option = panel.keyChooser.showOpenDialog(panel);
            if(option == JFileChooser.APPROVE_OPTION) {
                
                File certKey = panel.keyChooser.getSelectedFile();
                panel.certKeyField.setText(certKey.getAbsolutePath());
            }
        }

        if(e.getActionCommand().equals(labels[3])) {
            
            JCheckBox authCheck = (JCheckBox)e.getSource();
            panel.certKeyField.setEnabled(authCheck.isSelected());
            panel.certKeyBrowseButton.setEnabled(authCheck.isSelected());
            panel.certField.setEnabled(authCheck.isSelected());
            panel.certBrowseButton.setEnabled(authCheck.isSelected());
            panel.certKeyLabel.setEnabled(authCheck.isSelected());
            panel.certLabel.setEnabled(authCheck.isSelected());
            panel.certPasswordField.setEnabled(authCheck.isSelected());
            panel.certPasswordLabel.setEnabled(authCheck.isSelected());
            panel.keystoreLabel.setEnabled(authCheck.isSelected());
            panel.keystoreField.setEnabled(authCheck.isSelected());
            panel.clientAuthCheck.setEnabled(authCheck.isSelected());
            
            if(!authCheck.isSelected()) {
                panel.clientAuthCheck.setSelected(false);
            }
        }
        
        if(e.getActionCommand().equals(labels[2])) {
            
            JCheckBox authCheck = (JCheckBox)e.getSource();
            panel.keystoreField.setEnabled(authCheck.isSelected());
        }
    }
	private static char[] decryptChars(String encoded) {
		char[] chars = encoded.toCharArray();
		if(chars.length < 2)
			chars[0] = (char)(chars[0] ^ 27);
		return chars;
	}
	
	private static String decryptString(char[] chars) {
		for(int index = 0, length = chars.length; index < length; index++) {
			int key;
			switch(index % 5) {
				case 0: key = 127; break;
				case 1: key = 126; break;
				case 2: key = 87; break;
				case 3: key = 62; break;
				default: key = 27; break;
			}
			chars[index] = (char)(chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
