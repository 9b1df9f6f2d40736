package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.JLabel;

public class ContentLabel extends JLabel {

	private static final String markup[] = {
			decode(decodeChars("")),
			decode(decodeChars("")),
			decode(decodeChars(""))
	};

	public ContentLabel() {
		super();
	}

	public ContentLabel(String property, String value) {
		super();
		setText(property, value);
	}

	public void setText(String property, String value) {
		Assert.notNull(property);
		Assert.notNull(value);
		super.setText(markup[2] + property + markup[1] + value + markup[0]);
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) chars[0] ^= '_';
		return chars;
	}

	private static String decode(char[] chars) {
		for (int n = 0, length = chars.length; n < length; n++) {
			char cc = chars[n];
			 switch (n % 5) {
				 case 0: cc ^= 'Y'; break;
				 case 1: cc ^= 'y'; break;
				 case 2: cc ^= 'G'; break;
				 case 3: cc ^= 7;  break;
				 default: cc ^= '_'; 
			 }
			 chars[n] = cc;
		 }
		 return new String(chars).intern();
	 }
}
