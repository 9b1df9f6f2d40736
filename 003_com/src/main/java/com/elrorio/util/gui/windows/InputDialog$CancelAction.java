package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class InputDialog$CancelAction extends AbstractAction {
	final InputDialog dialog;

	private static final String[] strings =
	{decodeStrings(toKeyChars("")), decodeStrings(toKeyChars("")), decodeStrings(toKeyChars(""))};

	InputDialog$CancelAction(InputDialog dialog, String actionLabel, char actionMnemonic) {
		this.dialog = dialog;
		initLabels(actionLabel, actionMnemonic);
		initKeyStroke();
	}

	public void actionPerformed(ActionEvent e) {
		InputDialog.doCancel(dialog);
	}

	private void initLabels(String actionLabel, char actionMnemonic) {
		putValue(strings[0], actionLabel);
		putValue(strings[1], new Integer(actionMnemonic));
	}

	private void initKeyStroke() {
		KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		InputDialog.contentOf(dialog).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, strings[2]);
		InputDialog.contentOf(dialog).getActionMap().put(strings[2], this);
	}

	private static char[] toKeyChars(String strings) {
		char[] keyChars = strings.toCharArray();

		if ((keyChars.length < 2))
			keyChars[0] ^= 0x42;
		return keyChars;
	}

	private static String decodeStrings(char[] keyChars) {
		for (int i = 0, n = keyChars.length; i < n; i++) {
			char keyChar = 0;

			switch (i % 5) {
			case 0:
				keyChar = 0x53; break;
			case 1:
				keyChar = 0x1D; break;
			case 2:
				keyChar = 0x37; break;
			case 3:
				keyChar = 0x65; break;
			default:
				keyChar = 0x42;
			}

			keyChars[i] ^= keyChar;
		}
		return new String(keyChars).intern();
	}
}
