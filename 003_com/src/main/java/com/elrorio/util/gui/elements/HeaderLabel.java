package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import java.awt.Font;

import javax.swing.JLabel;

public class HeaderLabel extends JLabel {
	private final int size;

    private static final String errorMessage = decode(decodeChars(""));

	public HeaderLabel(int size) {
		super();
		Assert.greaterOrEqual(size, 0L, errorMessage);
		this.size = size;
		updateFont();
	}

	public HeaderLabel(int size, String value) {
		this(size);
		setText(value);
	}

	private void updateFont() {
		Font font = getFont();
		setFont(new Font(font.getName(), Font.BOLD, font.getSize() + size));
	}

	private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 'y';
        return chars;
    }

	private static String decode(char[] chars) {
		for (int n = 0, length = chars.length; n < length; n++) {
			char cc = chars[n];
			 switch (n % 5) {
				 case 0: cc ^= 'F'; break;
				 case 1: cc ^= '6'; break;
				 case 2: cc ^= ']'; break;
				 case 3: cc ^= '*';  break;
				 default: cc ^= 'y'; 
			 }
			 chars[n] = cc;
		 }
		 return new String(chars).intern();
	 }
}
