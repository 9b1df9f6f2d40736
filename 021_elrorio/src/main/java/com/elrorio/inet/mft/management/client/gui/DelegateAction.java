package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DelegateAction extends ContextAction {
	private final TriggerListPanel panel;

	public DelegateAction(EventContext context,TriggerListPanel panel) {
		super(context, strings[0], strings[1]);
		Assert.notNull(panel);
		this.panel=panel;
	}

	public void actionPerformed(ActionEvent events) {
		panel.restoreTriggers();
	}


	private static char[] decodeChars(final String s) {
		final char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x4c;
		}
		return chars;
	}

	private static String decodeString(final char[] array) {
		for (int i = 0; i < array.length; i++) {
			final char c = array[i];
			int n3;
			switch (i % 5) {
				case 0: {
					n3 = 23;
					break;
				}
				case 1: {
					n3 = 60;
					break;
				}
				case 2: {
					n3 = 101;
					break;
				}
				case 3: {
					n3 = 4;
					break;
				}
				default: {
					n3 = 76;
					break;
				}
			}
			array[i] = (char)(c ^ n3);
		}
		return new String(array).intern();
	}

	private static final String[] strings = {
			DelegateAction.decodeString(decodeChars("")),
			DelegateAction.decodeString(decodeChars(""))
	};

}
