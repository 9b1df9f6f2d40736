package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class CancelAction extends AbstractAction {

    final InputDialog owner;

	private static final String[] strings = {
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))
	};

	CancelAction(InputDialog owner, String cancelButtonLabel, char cancelButtonMnemonic) {
		this.owner = owner;
		initLabels(cancelButtonLabel, cancelButtonMnemonic);
		initKeyStroke();
	}

	public void actionPerformed(ActionEvent event) {
		InputDialog.requestCancel(owner);
	}

	private void initLabels(String cancelButtonLabel, char cancelButtonMnemonic) {
		putValue(strings[2], cancelButtonLabel);
		putValue(strings[1], new Integer(cancelButtonMnemonic));
	}

	private void initKeyStroke() {
		KeyStroke stroke = KeyStroke.getKeyStroke(27, 0);
		InputDialog.contentOf(owner).getInputMap(2).put(stroke, strings[0]);
		InputDialog.contentOf(owner).getActionMap().put(strings[0], this);
	}

	private static char[] stringToChars(String str)
	{
		char chars[] = str.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x5a;
		return chars;
	}

	// XOR-decodes a string constant with a five-key cycle
	private static String decodeString(char value[])
	{
		char chars[] = value;
		byte key = 90;
		int i = 0;
		for(int size = chars.length; i < size; i++)
		{
			switch(i % 5)
			{
			default:
				key = 90;
				break;

			case 0:
				key = 76;
				break;

			case 1:
				key = 85;
				break;

			case 2:
				key = 40;
				break;

			case 3:
				key = 40;
				break;
			}
			chars[i] ^= key;
		}

		return (new String(chars)).intern();
	}
}
