package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import java.awt.Component;
import java.awt.Font;

public class ActionHelpDialog extends HelpDialog<ActionHelpDialog.HelpProvider> {

	private static final String ACTION_KEY = decodeString(encodeString(""));
	private static final String DESCRIPTION_KEY = decodeString(encodeString(""));
	private static final String[] strings = new String[]{
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString(""))
	};

	public ActionHelpDialog(Component parent) {
		super(parent);
	}

	protected Font getFont() {
		return Font.decode(resources.getString(strings[1]));
	}

	protected String createHelp(ActionHelpDialog.HelpProvider provider) {
		String actionName = provider.getActionName();
		String description = provider.getDescription();
		return resources.getString(strings[0]).replace(ACTION_KEY, actionName).replace(DESCRIPTION_KEY, description != null ? description : "");
	}

	protected void initI18n() {
		super.initI18n();
		dialog.setTitle(resources.getString(strings[2]));
	}

	private static char[] encodeString(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 'M';
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x5b;
					continue;

				case 1:
					chars[i] ^= 0x7c;
					continue;

				case 2:
					chars[i] ^= 0x22;
					continue;

				case 3:
					chars[i] ^= 0x70;
					continue;

				default:
					chars[i] ^= 0x4d;
					continue;
				}
		}

		return new String(chars).intern();
	}

	interface HelpProvider extends com.elrorio.inet.mft.subsystems.triggers.gui.items.HelpProvider {

		String getActionName();

		String getDescription();
	}
}
