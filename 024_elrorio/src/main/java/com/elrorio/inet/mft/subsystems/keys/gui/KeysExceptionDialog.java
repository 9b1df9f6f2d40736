package com.elrorio.inet.mft.subsystems.keys.gui;

import com.elrorio.util.gui.error.swing.ExceptionDialog;

/**
 * 	\brief Dialog class to display exceptions to the user.
 */
@SuppressWarnings("serial")
public class KeysExceptionDialog extends ExceptionDialog {
	final KeyRingChooserDialog context;
// <editor-fold defaultstate="collapsed" desc="obfuscated initializer">
	private static final String strings[] = {
		decodeKeyedString(toKeyedChars("")),
		decodeKeyedString(toKeyedChars("")),
		decodeKeyedString(toKeyedChars("")),
		decodeKeyedString(toKeyedChars("")),
		decodeKeyedString(toKeyedChars("")),
		decodeKeyedString(toKeyedChars(""))
	};

	private static char[] toKeyedChars(String s) {
		char[] chars = s.toCharArray();

		if (chars.length < 2) {
			chars[0] ^= '-';
		}

		return chars;
	}

	private static String decodeKeyedString(char[] keyedChars) {
		// each char is xored with a key that repeats every five positions
		for (int i = 0, li = keyedChars.length; i < li; i++) {
			int key;

			switch (i % 5) {
				case 0:
					key = 2;
					break;
				case 1:
					key = 119;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 21;
					break;
				default:
					key = 45;
					break;
			}

			keyedChars[i] ^= key;
		}

		return new String(keyedChars).intern();
	}
// </editor-fold>

	/**
	 * 	\brief Creates a new KeysExceptionDialog.
	 * 	\param context KeyRingChooserDialog whose dialog and resources are used.
	 */
	public KeysExceptionDialog(KeyRingChooserDialog context) {
		super(KeyRingChooserDialog.getDialog(context));
		this.context = context;

		return;
	}

	@Override
	protected void initI18n() {
		this.dialog.setTitle(KeyRingChooserDialog.getResources(this.context).getString(KeysExceptionDialog.strings[3]));
		this.messageLabel.setText(KeyRingChooserDialog.getResources(this.context).getString(KeysExceptionDialog.strings[2]));
		this.closeButton.setText(KeyRingChooserDialog.getResources(this.context).getString(KeysExceptionDialog.strings[0]));
		this.closeButton.setMnemonic(KeyRingChooserDialog.getResources(this.context).getChar(KeysExceptionDialog.strings[1]));

		return;
	}

	@Override
	protected String getHideDetailsText() {
		return KeyRingChooserDialog.getResources(this.context).getString(KeysExceptionDialog.strings[4]);
	}

	@Override
	protected String getShowDetailsText() {
		return KeyRingChooserDialog.getResources(this.context).getString(KeysExceptionDialog.strings[5]);
	}
}
