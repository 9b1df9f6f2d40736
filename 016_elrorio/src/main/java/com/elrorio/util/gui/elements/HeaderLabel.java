package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import java.awt.Font;

import javax.swing.JLabel;

public class HeaderLabel extends JLabel {
	
	private final int size;

	public HeaderLabel(int size) {
		Assert.greaterOrEqual(size, 0L, sizeMessage);
		this.size = size;

		updateFont();
	}

	public HeaderLabel(int size, String text) {
		this(size);

		setText(text);
	}

	private void updateFont() {
		Font labelFont = getFont();
		setFont(new Font(labelFont.getName(), Font.BOLD, labelFont.getSize() + size));
	}

	private static char[] toChars(String in) {
		char[] buf = in.toCharArray();
		if (buf.length < 2) { buf[0] ^= 32; }
		return buf;
	}
	// XOR each character with a key chosen by its position
	private static String decode(char [] buf) {
		for (int i = 0, e = buf.length; i < e; ++i) {
			int key;
			switch (i % 5) {
				case 0: key = 34; break;
				case 1: key = 82; break;
				case 2: key = 10; break;
				case 3: key = 91; break;
				default: key = 32; break;
			}
			buf[i] ^= key;
		}
		return new String(buf).intern();
	}
	private static final String sizeMessage = decode(toChars(""));
}
