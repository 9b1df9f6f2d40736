package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class MessageCheckListener implements ActionListener {
    final JCheckBox messageCheckBox;
    final WelcomeDialog dialog;
    private static final String prefKey;
    static {
        prefKey = decryptString(encodeChars(""));
    }

    MessageCheckListener(WelcomeDialog dialog, JCheckBox checkBox) {
		this.dialog = dialog;
		this.messageCheckBox = checkBox;
	}

	public void actionPerformed(ActionEvent e) {
        AppSettings.setValue(prefKey, (new Boolean(!messageCheckBox.isSelected())).toString());
        AppSettings.save();
		dialog.setVisible(false);
	}

    private static String decryptString(char[] chars) {
        for (int i = 0, len = chars.length; len > i; i++)
            chars[i] ^= (i % 5 == 0) ? 121 : (i % 5 == 1) ? 117 : (i % 5 == 2) ? 69 : (i % 5 == 3) ? 34 : 92;
        return (new String(chars)).intern();
    }

    private static char[] encodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 92;
        return chars;
    }
}
