package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class IconRowPanel extends JPanel {

	private PathField content;
	static final byte[] emptyBytes = {};
	private static final String iconPath = xorToString(toXorChars(""));

	static final ImageIcon icon = new ImageIcon(IconRowPanel.class.getResource(iconPath));

	public IconRowPanel(PathField contentPanel, Color background, AppContext app) {
		content = contentPanel;

		buildRow(background);

		this.setBackground(app.getBackgroundColor());
	}

	public IconRowPanel(PathField contentPanel, Color background, AppContext app, boolean show) {
		content = contentPanel;

		buildRow(background, show);

		this.setBackground(app.getBackgroundColor());
	}

	private void buildRow(Color background, boolean show) {
		ActionButton btn;

		btn = new ActionButton(content, icon, icon);
		btn.setBackground(background);
		btn.setEnabled(show);

		int columns[] = new int[] {
			0, 5, 0
		};
		int rows[] = new int[] {
			0
		};
		HIGLayout layout = new HIGLayout(columns, rows);
		HIGConstraints hc = new HIGConstraints();
		layout.setColumnWeight(1, 1);
		setLayout(layout);
		add(content, hc.rc(1, 1));
		add(btn, hc.rc(1, 3));
	}

	private void buildRow(Color background) {
		ActionButton btn;

		btn = new ActionButton(content, icon, icon);
		btn.setBackground(background);

		int columns[] = new int[] {
			0, 5, 0
		};
		int rows[] = new int[] {
			0
		};
		HIGLayout layout = new HIGLayout(columns, rows);
		HIGConstraints hc = new HIGConstraints();
		layout.setColumnWeight(1, 1);
		setLayout(layout);
		add(content, hc.rc(1, 1));
		add(btn, hc.rc(1, 3));
	}

	private static char[] toXorChars(final String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x41;
		}
		return chars;
	}

	private static String xorToString(final char[] chars) {
		int n = chars.length;
		char[] next = chars;
		for (int i = 0; i < n; i++) {
			next[i] ^= new int[] {
				105, 11, 22, 32, 65
			}[i % new int[] {
				105, 11, 22, 32, 65
			}.length];
		}

		return new String(next).intern();
	}
}
