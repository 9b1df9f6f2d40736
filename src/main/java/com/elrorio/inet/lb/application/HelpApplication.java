package com.elrorio.inet.lb.application;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.inet.lb.subsystems.gui.GuiService;
import com.elrorio.inet.lb.subsystems.gui.UrlDialogPresenter;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.io.FileSource;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JFrame;

@SuppressObfuscation
public class HelpApplication extends CommonEventContext {
	
	private final UrlDialogPresenter presenter;
	private final GuiService guiService;
	
	public static void main(String[] arguments) throws Exception {
		try {
			HelpApplication application = new HelpApplication();
			application.start();
			System.exit(0);
		} catch(Exception e) {
			Logger.getLogger(strings[3]).log(Level.SEVERE, strings[2], e);
			System.exit(-1);
		}
	}
	
	private HelpApplication() throws Exception {
		initLookAndFeel();
		guiService = createGuiService();
		presenter = new UrlDialogPresenter(strings[4]);
		Logger.getLogger(strings[3]).log(Level.INFO, strings[5]);
	}
	
	private void initLookAndFeel() {
		AlloyLookAndFeel.setProperty(strings[1], strings[0]);
		JFrame.setDefaultLookAndFeelDecorated(true);
		JDialog.setDefaultLookAndFeelDecorated(true);
	}

	private GuiService createGuiService() throws Exception {
		GuiDescriptorFile guiDescriptorFile = new GuiDescriptorFile(new FileSource(Settings.themeMessage));
		return new GuiService(guiDescriptorFile, Settings.lookAndFeels, Settings.themes, Settings.locales, Settings.guiDescriptor);
	}
	
	private void start() throws Exception {
		guiService.start(this);
		presenter.open();
	}

	// XOR-decodes an obfuscated string literal.
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 84;
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			chars[i] ^= strs[i % 5];
		}
		return new String(chars).intern();
	}

	private static final char[] strs = { 98, 36, 52, 77, 84 };
	private static final String[] strings;

	static {
		strings = new String[] {
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
		};
	}
}
