package com.elrorio.inet.mft.management.client.gui.domain.transport;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class ReloadAction extends ContextAction {

	private final VfsEntry owner;
	private static final String[] strings = {
			decode(toChars("")),
			decode(toChars(""))
	};

	public ReloadAction(EventContext eventContext, VfsEntry owner) {
		super(eventContext, strings[0], strings[1]);
		Assert.notNull(owner);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		owner.refresh();
	}

	// Single-character strings get an extra mask on their only character
	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 0x1b;
		}
		return cs;
	}

	// Decodes the XOR-masked string constants
	private static String decode(char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 92;
					break;
				default:
					key = 27;
					break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
