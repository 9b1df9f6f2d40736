package com.elrorio.ftpapplet;

import javax.swing.JComponent;

public class OptionsPanel extends SettingsBasePanel
{
	private static final String valueKey = fromXorChars(toXorChars(""));

	public OptionsPanel(final FtpBrowser source) {
		super(source);
		boolean downloadRemoteFolderSelected = true;
		if (browser.getSetting(valueKey) != null) {
			downloadRemoteFolderSelected = Boolean.valueOf(source.getSetting(valueKey));
		}
		// Set the option.
		applyOption(downloadRemoteFolderSelected);
	}

	@Override
	protected void onComponentChanged(JComponent component) {
	// If one of the controls is changed in this settings panel.
		browser.downloadFolder();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2)
			c[0] ^= 86;
		return c;
	}

	private static String fromXorChars(char[] c) {
		for (int i = 0; c.length > i; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 20;
					break;
				case 1:
					key = 118;
					break;
				case 2:
					key = 71;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 86;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}

}
