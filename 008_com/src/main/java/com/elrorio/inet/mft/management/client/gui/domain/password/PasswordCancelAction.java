package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

class PasswordCancelAction extends ContextAction {

	private final PasswordDomainPanel panel;

	private static final String[] labels = {decryptString(toCharBuffer("")),
			decryptString(toCharBuffer(""))};

	public PasswordCancelAction(EventContext context, PasswordDomainPanel domainPanel) {
		super(context, labels[0], labels[1]);
		Assert.notNull(domainPanel);
		this.panel = domainPanel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.applyDescriptor();
	}

	private static char[] toCharBuffer(String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 14);
		}
		return chars;
	}

	// XOR-decodes an embedded string constant
	private static String decryptString(final char[] chars) {
		int i =0;
		for(final int N=chars.length; i<N; i++) {
			chars[i] = (char)(chars[i] ^ (i% 5 == 0 ? 'N' : i% 5 == 1 ? '8' : i% 5 == 2 ? '*' : i% 5 == 3 ? 'A' : 14));
		}
		return new String(chars).intern();
	}
}
