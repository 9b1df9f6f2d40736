package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;

public class CredentialsDialog extends StandardDialog {

	public CredentialsDialog(EventContext context) {
		super(Registry.getFrame(), new StringResource(context, titleKey).toString(), new CredentialsPanel(context), context);
	}

	public String getUsername() {
		return ((CredentialsPanel) content).getUsername();
	}

	public String getPassword() {
		return ((CredentialsPanel) content).getPassword();
	}
	private static final String titleKey = CredentialsDialog.unmaskString(CredentialsDialog.toMaskedChars(""));

	private static char[] toMaskedChars(String string) {
		final char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 5;
		}

		return chars;
	}
	// XOR-decodes the stored text with a key that repeats every five characters
	private static String unmaskString(char[] chars) {
		final char[] buffer = chars;
		for (int index = 0, length = buffer.length; index < length; index++) {
			final int key;
			switch (index % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 110;
					break;
				case 2:
					key = 88;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 5;
					break;
			}
			buffer[index] ^= (char) key;
		}

		return new String(buffer).intern();
	}
}
