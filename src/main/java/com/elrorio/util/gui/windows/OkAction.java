package com.elrorio.util.gui.windows;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

class OkAction extends AbstractAction {

    final InputDialog owner;

	private static final String[] strings = {
		decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))
	};

	OkAction(InputDialog owner, String okButtonLabel, char okButtonMnemonic) {
		this.owner = owner;
		initLabels(okButtonLabel, okButtonMnemonic);
		initKeyStroke();
	}

	public void actionPerformed(ActionEvent event) {
		InputDialog.requestConfirm(owner);
	}

	private void initLabels(String okButtonLabel, char okButtonMnemonic) {
		putValue(strings[1], okButtonLabel);
		putValue(strings[0], new Integer(okButtonMnemonic));
	}

	private void initKeyStroke() {
		KeyStroke stroke = KeyStroke.getKeyStroke(10, 0);
		InputDialog.contentOf(owner).getInputMap(2).put(stroke, strings[2]);
		InputDialog.contentOf(owner).getActionMap().put(strings[2], this);
	}

	private static char[] stringToChars(String str)
	{
		char chars[] = str.toCharArray();
		if(chars.length < 2)
			chars[0] ^= 0x4d;
		return chars;
	}

	// XOR-decodes a string constant with a five-key cycle
	private static String decodeString(char value[])
	{
		char chars[] = value;
		byte key = 77;
		int i = 0;
		for(int size = chars.length; i < size; i++)
		{
			switch(i % 5)
			{
			default:
				key = 77;
				break;

			case 0:
				key = 99;
				break;

			case 1:
				key = 20;
				break;

			case 2:
				key = 69;
				break;

			case 3:
				key = 44;
				break;
			}
			chars[i] ^= key;
		}

		return (new String(chars)).intern();
	}
}
