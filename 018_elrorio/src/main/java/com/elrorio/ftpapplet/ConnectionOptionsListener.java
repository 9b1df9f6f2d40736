package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class ConnectionOptionsListener implements ActionListener {
    final ConnectionPanel connectionPanel;
    private static final String[] commands;

    // action commands are stored encoded and decoded when the class is loaded
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0012';
        int offset = -1;
        outer:
        while (true) {
            int key = 89;
            offset++;
            String segment = packed.substring(offset, offset + segmentLength);
            int pass = -1;
            while (true) {
                String value = decode(key, prepare(segment));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(offset);
                            break;
                        }
                        commands = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += segmentLength) < packedLength) {
                            segmentLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        segmentLength = '\u0013';
                        offset = -1;
                        break;
                }
                key = 78;
                offset++;
                segment = packed.substring(offset, offset + segmentLength);
                pass = 0;
            }
        }
    }

    private ConnectionOptionsListener(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
		final int flag = TransferItem.activeCount;
		
        if (e.getActionCommand().equals(commands[2])) {
        	if (JFileChooser.APPROVE_OPTION == connectionPanel.keyChooser.showOpenDialog(connectionPanel)) {
				File file = connectionPanel.keyChooser.getSelectedFile();
				connectionPanel.keyField.setText(file.getAbsolutePath());
        	}
        	
        	if (flag == 0) return;
        }
        
        if (e.getActionCommand().equals(commands[0])) {
        	if (JFileChooser.APPROVE_OPTION == connectionPanel.certChooser.showOpenDialog(connectionPanel)) {
        		File file = connectionPanel.certChooser.getSelectedFile();
        		connectionPanel.certField.setText(file.getAbsolutePath());
        	}
	        
	        if (flag == 0) return;
        }
        
        if (e.getActionCommand().equals(commands[1])) {
            JCheckBox checkBox = (JCheckBox)e.getSource();
            connectionPanel.certField.setEnabled(checkBox.isSelected());
			connectionPanel.certPasswordField.setEnabled(checkBox.isSelected());
            connectionPanel.keyField.setEnabled(checkBox.isSelected());
            connectionPanel.hostField.setEnabled(checkBox.isSelected());
            connectionPanel.portField.setEnabled(checkBox.isSelected());
            connectionPanel.userField.setEnabled(checkBox.isSelected());
            connectionPanel.passwordField.setEnabled(checkBox.isSelected());
            connectionPanel.timeoutField.setEnabled(checkBox.isSelected());
            connectionPanel.proxyField.setEnabled(checkBox.isSelected());
            connectionPanel.proxyPortField.setEnabled(checkBox.isSelected());
            connectionPanel.enableCheck.setEnabled(checkBox.isSelected());
            if (!checkBox.isSelected()) {
                connectionPanel.enableCheck.setSelected(false);
            }
            if (flag == 0) return;
        }
        if (e.getActionCommand().equals(commands[3])) {
            JCheckBox checkBox = (JCheckBox)e.getSource();
            connectionPanel.proxyPortField.setEnabled(checkBox.isSelected());
        }
    }

    ConnectionOptionsListener(ConnectionPanel connectionPanel, FieldToggleListener x1) {
        this(connectionPanel);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 78;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 127;
                    break;
                case 4:
                    mask = 63;
                    break;
                case 5:
                    mask = 65;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
