package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.JLabel;

public class ContentLabel extends JLabel {

	private static final String[] labels = {decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};

	public ContentLabel() {
		super();
	}

	public ContentLabel(String name, String value) {
		super();
		setText(name, value);
	}

	public void setText(String name, String value) {
		Assert.notNull(name);
		Assert.notNull(value);

	  super.setText(labels[1] + name + labels[2] + value+ labels[0]);
	}
	private static char[] toChars(String in) {
		char[] buf = in.toCharArray();
		if (buf.length < 2) { buf[0] ^= 52; }
		return buf;
	}
	// XOR each character with a key chosen by its position
	private static String decode(char [] buf) {
		for (int i = 0, e = buf.length; i < e; ++i) {
			int key;
			switch (i % 5) {
				case 0: key = 39; break;
				case 1: key = 93; break;
				case 2: key = 16; break;
				case 3: key = 35; break;
				default: key = 52; break;
			}
			buf[i] ^= key;
		}
		return new String(buf).intern();
	}
	
}
