package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAuthenticationAction extends ContextAction {

	private final AuthenticationPanel panel;
	private static final String[] LABELS = {
		decode(toChars("")),
		decode(toChars("")),
	};

	public RefreshAuthenticationAction(EventContext eventContext, AuthenticationPanel panel) {
		super(eventContext, LABELS[1], LABELS[0]);
		Assert.notNull(panel);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.resetSelection();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 7;
		}
		return chars;
	}

	// Restores a masked string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 119;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 7;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
