package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BannerPanel extends JPanel {

	private FileListView contents;

	public BannerPanel(FileListView contents, Color highlight, FtpAppletController ctx) {

		this.contents = contents;

		buildLayout(highlight);

		setBackground(ctx.getBackgroundColor());

	}

	public BannerPanel(FileListView contents, Color highlight, FtpAppletController ctx, boolean focus) {

		this.contents = contents;

		buildLayout(highlight, focus);

		setBackground(ctx.getBackgroundColor());

	}

	private void buildLayout(Color highlight, boolean focus) {

		NavigationControl nav = new NavigationControl(contents, icon, icon);

		nav.setBackground(highlight);

		nav.setEnabled(focus);

		final int[] columns = new int[] { 0, 5, 0 };
		final int[] rows = new int[] { 0 };

		HIGLayout layout = new HIGLayout(columns, rows);

		HIGConstraints constraints = new HIGConstraints();

		layout.setColumnWeight(1, 1);

		setLayout(layout);

		add(contents, constraints.rc(1, 1));

		add(nav, constraints.rc(1, 3));


	}

	private void buildLayout(Color highlight) {

		NavigationControl nav = new NavigationControl(contents, icon, icon);

		nav.setBackground(highlight);

		final int[] columns = new int[] { 0, 5, 0 };

		final int[] rows = new int[] { 0 };

		HIGLayout layout = new HIGLayout(columns, rows);

		HIGConstraints constraints = new HIGConstraints();

		layout.setColumnWeight(1, 1);

		setLayout(layout);

		add(contents, constraints.rc(1, 1));

		add(nav, constraints.rc(1, 3));

	}

	static final byte[] emptyBytes;

	private static final String iconPath;

	static final ImageIcon icon;

	static {

		emptyBytes = new byte[] {};

		char[] chars = "".toCharArray();
		if (chars.length < 2) chars[0] ^= 2;
		iconPath = xorString(chars);
		icon = new ImageIcon(BannerPanel.class.getResource(iconPath));
	}

	// Decodes an entry of the obfuscated string table.
	private static String xorString(char[] chars) {
		int xorLen = chars.length;
		char[] buf = chars;
		for (int k = 0; xorLen > k; k++) {
			char c = buf[k];
			int xor;
			switch (k % 5) {
				case 0:
					xor = 2 ^ 30;
					break;
				case 1:
					xor = 2 ^ 119;
					break;
				case 2:
					xor = 2 ^ 125;
					break;
				case 3:
					xor = 2 ^ 83;
					break;
				default:
					xor = 2 ^ 0;
					break;
			}
			buf[k] = (char) (c ^ xor);
		}
		return new String(buf).intern();
	}

}
