package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

class BrowseToggleListener implements ActionListener {
    final ConnectionPanel connectionPanel;
    private static final String[] commands;

    // action commands are stored encoded and decoded when the class is loaded
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char segmentLength = '\u0015';
        int offset = -1;
        while (true) {
            offset++;
            String value = decode(97, prepare(packed.substring(offset, offset + segmentLength)));
            decoded[count++] = value;
            if ((offset += segmentLength) >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(offset);
        }
        commands = decoded;
    }

    private BrowseToggleListener(ConnectionPanel connectionPanel) {
        this.connectionPanel = connectionPanel;
    }

    public void actionPerformed(ActionEvent e) {
    	final int flag = TransferItem.activeCount;

        if (e.getActionCommand().equals(commands[1])) {
            if (
                JFileChooser.APPROVE_OPTION ==
                connectionPanel.chooser.showOpenDialog(connectionPanel)
            ) {
                File file = connectionPanel.chooser.getSelectedFile();
                connectionPanel.pathField.setText(
                    file.getAbsolutePath()
                );
            }

			if (flag == 0) return;
        }

        if (e.getActionCommand().equals(commands[0])) {
            JCheckBox checkBox = (JCheckBox)e.getSource();

            connectionPanel.browseButton.setEnabled(checkBox.isSelected());
            connectionPanel.pathField.setEnabled(checkBox.isSelected());
            connectionPanel.modeCombo.setEnabled(checkBox.isSelected());
            connectionPanel.nameField.setEnabled(checkBox.isSelected());
            connectionPanel.typeCombo.setEnabled(checkBox.isSelected());
        }
    }

    BrowseToggleListener(ConnectionPanel connectionPanel, FieldToggleListener x1) {
        this(connectionPanel);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 34;
                    break;
                case 1:
                    mask = 22;
                    break;
                case 2:
                    mask = 9;
                    break;
                case 3:
                    mask = 8;
                    break;
                case 4:
                    mask = 89;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
