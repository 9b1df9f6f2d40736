package com.elrorio.inet.mft.subsystems.triggers.gui.items;

import java.awt.Component;
import java.awt.Font;

class ActionPropertyHelpDialog extends HelpDialog<ActionPropertyHelpDialog.HelpProvider> {

	private static final String SIGNATURE_KEY = decodeString(encodeString(""));
	private static final String DESCRIPTION_KEY = decodeString(encodeString(""));
	private static final String EXAMPLE_KEY = decodeString(encodeString(""));
	private static final String[] strings = new String[]{
		decodeString(encodeString("")),
		decodeString(encodeString("")),
		decodeString(encodeString(""))
	};

	ActionPropertyHelpDialog(Component parent) {
		super(parent);
	}

	protected Font getFont() {
		return Font.decode(resources.getString(strings[0]));
	}

	protected String createHelp(ActionPropertyHelpDialog.HelpProvider provider) {
		String signature = provider.getSignature();
		String description = provider.getDescription();
		String example = provider.getExample();
		return resources.getString(strings[1]).replace(
				SIGNATURE_KEY,
				signature
		).replace(DESCRIPTION_KEY, description != null ? description : "").replace(EXAMPLE_KEY, example != null ? example : "");
	}

	protected void initI18n() {
		super.initI18n();
		dialog.setTitle(resources.getString(strings[2]));
	}

	private static char[] encodeString(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x10;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x6b;
					continue;

				case 1:
					chars[i] ^= 0x63;
					continue;

				case 2:
					chars[i] ^= 2;
					continue;

				case 3:
					chars[i] ^= 0x36;
					continue;

				default:
					chars[i] ^= 0x10;
					continue;
				}
		}

		return new String(chars).intern();
	}

	interface HelpProvider extends com.elrorio.inet.mft.subsystems.triggers.gui.items.HelpProvider {

		String getSignature();

		String getDescription();

		String getExample();
	}
}
