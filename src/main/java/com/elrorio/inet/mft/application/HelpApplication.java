package com.elrorio.inet.mft.application;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

public final class HelpApplication {

	private static final String[] encodedStrings = {xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")), xorToString(xorChars("")) };

	public static void main(String[] args) {
		try {
			new HelpApplication(encodedStrings[1]).run();
		} catch (Exception e) {
			System.out.println(encodedStrings[0]);
			e.printStackTrace(System.out);
		}
	}

	private final HelpBroker helpBroker;

	public HelpApplication(String updateBaseName) throws Exception {
		initUI();
		this.helpBroker = createHelpBroker(updateBaseName);
		centerWindow(this.helpBroker);
	}

	public void run() {
		int i = AppConfig.requestCounter;

		this.helpBroker.setDisplayed(true);
		while (this.helpBroker.isDisplayed()) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				if (i != 0) {
					break;
				}
			}
		}

		System.exit(0);
	}

	private void initUI() throws Exception {
		AlloyLookAndFeel.setProperty(encodedStrings[2], encodedStrings[3]);
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
		UIManager.setLookAndFeel(AppConfig.lookAndFeel.getClassName());
	}

	private HelpBroker createHelpBroker(String updateBaseName) throws HelpSetException {
		ClassLoader classLoader = HelpApplication.class.getClassLoader();
		URL url = HelpSet.findHelpSet(classLoader, updateBaseName);
		HelpSet helpSet = new HelpSet(classLoader, url);
		HelpBroker helpBroker = helpSet.createHelpBroker();
		return helpBroker;
	}

	private void centerWindow(HelpBroker helpBroker) {
		try {
			Dimension windowSize = helpBroker.getSize();
			helpBroker.setLocation(computeLocation(windowSize));
		} catch (Exception ignored) {
		}
	}

	private Point computeLocation(Dimension windowSize) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		int x = screenSize.width / 2 - windowSize.width / 2;
		int y = screenSize.height / 2 - windowSize.height / 2;
		return new Point(x, y);
	}

	private static char[] xorChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 25);
		}
		return chars;
	}

	// XOR-decodes an embedded string with a repeating five-value key
	private static String xorToString(char[] chars) {
		int length = chars.length;

		for(int i = 0; i < length; ++i) {
			char c = chars[i];
			switch(i % 5) {
				case 0:
					chars[i] = (char)(c ^ 57);
					break;
				case 1:
					chars[i] = (char)(c ^ 45);
					break;
				case 2:
					chars[i] = (char)(c ^ 84);
					break;
				case 3:
					chars[i] = (char)(c ^ 39);
					break;
				default:
					chars[i] = (char)(c ^ 25);
			}
		}

		return new String(chars).intern();
	}
}
