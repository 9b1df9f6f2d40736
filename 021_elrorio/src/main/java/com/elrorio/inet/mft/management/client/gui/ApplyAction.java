package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction extends AbstractAction {

  private final HttpConfigurationPanel owner;

  public ApplyAction(EventContext context, HttpConfigurationPanel panel) {
    super(new StringResource(context, nameKey).toString());
    Assert.notNull(panel);

    owner = panel;
  }

  public void actionPerformed(ActionEvent event) {
    HttpConfigurationPanel.applyLanguages(owner, HttpConfigurationPanel.getDefaultConfiguration(owner));
  }

	private static final String nameKey = decodeString(toXorChars(""));

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 112;
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= 83;
				break;
			case 1:
				chars[i] ^= 92;
				break;
			case 2:
				chars[i] ^= 33;
				break;
			case 3:
				chars[i] ^= 21;
				break;
			default:
				chars[i] ^= 112;
				break;
			}
		}
		return new String(chars).intern();
	}
}
