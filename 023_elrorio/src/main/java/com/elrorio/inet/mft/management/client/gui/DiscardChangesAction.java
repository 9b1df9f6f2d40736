package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class DiscardChangesAction extends ContextAction {
	private final DomainPanel panel;
	private static final String[] texts = new String[] { decodeString(xorChars("")), decodeString(xorChars("")) };

	public DiscardChangesAction(EventContext context, DomainPanel panel) {
		super(context, texts[0], texts[1]);
		Assert.notNull(panel);
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.discardChanges2();
	}
	private static char[] xorChars(String str) {
	  char[] chars = str.toCharArray();
	  if (chars.length < 2) chars[0] ^= 19;
	  return chars;
	}
	private static String decodeString(char[] chars) {
	  for (int i = 0, length = chars.length; i < length; i++)
	    chars[i] ^= 
	      i % 5 == 0 ? 0x3f :
	      i % 5 == 1 ? 0x33 :
	      i % 5 == 2 ? 0x1 :
	      i % 5 == 3 ? 0x44 : 0x13;
	  return new String(chars).intern();
	}
}
