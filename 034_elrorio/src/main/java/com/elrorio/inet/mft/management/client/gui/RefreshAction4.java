package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class RefreshAction4 extends ContextAction {

	private static final String[] labels = new String[]{
		fromKeyChars(toKeyChars("")),
		fromKeyChars(toKeyChars(""))
	};

	private final AccessRuleView presenter;

	public RefreshAction4(EventContext eventContext, AccessRuleView presenter) {
		super(eventContext, labels[1], labels[0]);
		Assert.notNull(presenter);
		this.presenter = presenter;
	}

	public void actionPerformed(ActionEvent e) {
		presenter.refresh();
	}

	private static char[] toKeyChars(String key) {
		char[] mask = key.toCharArray();
		if (mask.length < 2) {
			char[] chars1 = mask;
			chars1[0] = (char) (chars1[0] ^ 0x1a);
		}
		return mask;
	}

	private static String fromKeyChars(char[] chars) {
		int length = chars.length;
		for (int counter = 0; length > counter; counter++) {
			switch (counter % 5) {
				case 0:
					chars[counter] = (char) (chars[counter] ^ 98);
					break;
				case 1:
					chars[counter] = (char) (chars[counter] ^ 110);
					break;
				case 2:
					chars[counter] = (char) (chars[counter] ^ 61);
					break;
				case 3:
					chars[counter] = (char) (chars[counter] ^ 102);
					break;
				default:
					chars[counter] = (char) (chars[counter] ^ 26);
					break;
			}
		}
		return new String(chars).intern();
	}

}
