package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StartAction extends AbstractAction {

	private final WebDavConfigPanel target;
	private static final String name = decode(toChars(""));

	public StartAction(EventContext eventContext, WebDavConfigPanel target) {
		super(new StringResource(eventContext, name).toString());
		Assert.notNull(target);
		this.target = target;
	}

	public void actionPerformed(ActionEvent event) {
		WebDavConfigPanel.applyLanguages(target, WebDavConfigPanel.getDefaultConfiguration(this.target));
	}

	// Single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x4c;
		}
		return cs;
	}

	// Decodes the XOR-masked string constants
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 4;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 1;
					break;
				case 3:
					key = 121;
					break;
				default:
					key = 76;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
