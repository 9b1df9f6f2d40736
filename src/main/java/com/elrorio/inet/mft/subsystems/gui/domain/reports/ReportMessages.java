package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.util.Localizer;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Error messages of the report dialog
 */
public class ReportMessages {

	private static final String[] STRINGS = {
			decode(""), decode(""), decode(""), decode("")
	};

	private final Component parent;
	private final Localizer bundle;

	public ReportMessages(Component parent) {
		this.parent = parent;
		bundle = new Localizer(STRINGS[2]);
	}

	/**
	 * Decodes an obfuscated string literal.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
				case 0:
					key = 79;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 66;
					break;
				case 3:
					key = 98;
					break;
				default:
					key = 93;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public void showError(CompletionListener listener) {
		JOptionPane.showMessageDialog(parent, bundle.getString(STRINGS[1]), bundle.getString(STRINGS[0]),
				JOptionPane.ERROR_MESSAGE);
		listener.onClose();
	}

	public void showFormattedError(CompletionListener listener, String format) {
		JOptionPane.showMessageDialog(parent, bundle.format(STRINGS[3], format),
				bundle.getString(STRINGS[0]), JOptionPane.ERROR_MESSAGE);
		listener.onClose();
	}

}
