package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ToolbarPanel extends JPanel {
	private PathTextField leftComponent;
	static final byte[] emptyBytes = new byte[0];
	private static final String caption;
	static final ImageIcon icon;
	static {
		String[] resource = new String[2];
		int index = 0;
		String clue = "";
		int length = clue.length();
		int pos = -1;
		int shift = ' ';
		for (;;) {
			pos++;
			String two = decodeString(5, decodeChars(clue.substring(pos, pos + shift)));
			resource[index++] = two;
			pos += shift;
			if (pos >= length) {
				/* all strings decoded */
				break;
			}
			shift = (int) clue.charAt(pos);
		}
		caption = resource[1];
		icon = new ImageIcon(ToolbarPanel.class.getResource(resource[0]));
	}

	public ToolbarPanel(PathTextField leftComponent, Color disabled, AppContext context) {
		this.leftComponent = leftComponent;
		buildLayout(disabled);
		setBackground(context.getToolbarBackground());
	}

	public ToolbarPanel(PathTextField leftComponent, Color disabled, AppContext context, boolean enabled) {
		this.leftComponent = leftComponent;
		buildLayout(disabled, enabled);
		setBackground(context.getToolbarBackground());
	}

	private void buildLayout(Color disabled, boolean enabled) {
		IconButton button = new IconButton(leftComponent, icon, icon);
		button.setBackground(disabled);
		button.setEnabled(enabled);
		int[] columns = { /* preferred */0, 5, /* preferred */0 };
		int[] rows = { /* preferred */0 };
		HIGLayout layout = new HIGLayout(columns, rows);
		HIGConstraints constraints = new HIGConstraints();
		layout.setColumnWeight(1, 1);
		setLayout(layout);
		add(leftComponent, constraints.rc(1, 1));
		add(button, constraints.rc(1, 3));
	}

	private void buildLayout(Color disabled) {
		IconButton button = new IconButton(leftComponent, icon, icon);
		button.setBackground(disabled);
		int[] columns = { /* preferred */0, 5, /* preferred */0 };
		int[] rows = { /* preferred */0 };
		HIGLayout layout = new HIGLayout(columns, rows);
		HIGConstraints constraints = new HIGConstraints();
		layout.setColumnWeight(1, 1);
		setLayout(layout);
		add(leftComponent, constraints.rc(1, 1));
		add(button, constraints.rc(1, 3));
	}

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x35;
		}
		return chars;
	}

	private static String decodeString(int shift, char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			char c = chars[i];
			chars[i] = (char) (c ^ (shift ^ (i % 7 == 0 ? '(' : (i % 7 == 1 ? '1' : (i % 7 == 2 ? 's' : (i % 7 == 3 ? 'n' : (i % 7 == 4 ? '4' : (i % 7 == 5 ? 'i' : '5'))))))));
		}
		return new String(chars).intern();
	}
}
