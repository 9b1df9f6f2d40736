package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ConfirmActionListener implements ActionListener {
	final SettingsDialog2 dialog;
	private static final String[] messages;
	static {
		messages = new String[] {
			decryptString(encodeChars("")),
			decryptString(encodeChars("")),
		};
	}
	ConfirmActionListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		if (dialog.saveSettings()) {
			JOptionPane.showMessageDialog(
					dialog.app.getParentFrame(),
					dialog.app.getMessages().getString(messages[0]),
					dialog.app.getMessages().getString(messages[1]),
					JOptionPane.PLAIN_MESSAGE);
			dialog.hideDialog();
		}
	}

    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++)
            chars[i] ^= (i % 5 == 0) ? 30 : (i % 5 == 1) ? 92 : (i % 5 == 2) ? 51 : (i % 5 == 3) ? 100 : 104;
        return (new String(chars)).intern();
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 104;
        return chars;
    }


}
