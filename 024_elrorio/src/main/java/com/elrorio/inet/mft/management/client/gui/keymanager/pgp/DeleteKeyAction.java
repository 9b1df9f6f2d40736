package com.elrorio.inet.mft.management.client.gui.keymanager.pgp;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

public class DeleteKeyAction extends ContextAction {
	private final PgpKeysPanel owner;

	private static final String[] strings = {
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars("")),
		decodeString(toXorChars(""))
	};

	public DeleteKeyAction(EventContext context, PgpKeysPanel owner) {
		super(context, strings[1], strings[0]);
		Assert.notNull(owner);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		KeyNode node = owner.getSelectedKeyNode();
		String title = node.getTitle();
		if (null != title && confirmDelete(title)) {
			owner.removeKeyNode(node);
		}
	}

	private boolean confirmDelete(String itemName) {
		Confirmation confirmation = new Confirmation(context, strings[3], strings[2]);
		return confirmation.show(itemName);
	}

	private static char[] toXorChars(String in) {
		char[] chars = in.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x5F);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x6C;
					break;
				case 1:
					chars[i] ^= 0x4E;
					break;
				case 2:
					chars[i] ^= 0x68;
					break;
				case 3:
					chars[i] ^= 0x1F;
					break;
				default:
					chars[i] ^= 0x5F;
			}
		}
		return new String(chars).intern();
	}

}
