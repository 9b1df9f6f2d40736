package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

class FieldFocusListener extends FocusAdapter {

	final SitePanel outer;
	private static final String strings = xorToString(toXorChars(""));

	FieldFocusListener(SitePanel outer) {
		this.outer = outer;
	}

	public void focusLost(FocusEvent e) {
		String reqString = ((JTextField) e.getSource()).getText();

		if (reqString.equals(strings)) {
			outer.anonymousBox.setSelected(true);
			if (!AppContext.sharedFlag) {
				return;
			}
		}

		outer.anonymousBox.setSelected(false);
	}

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x68;
		}
		return chars;
	}

	private static String xorToString(final char[] chars) {
		int n = chars.length;
		char[] next = chars;
		for (int i = 0; i < n; i++) {
			next[i] ^= new int[] {
				88, 24, 70, 72, 104
			}[i % new int[] {
				88, 24, 70, 72, 104
			}.length];
		}

		return new String(next).intern();
	}

}
