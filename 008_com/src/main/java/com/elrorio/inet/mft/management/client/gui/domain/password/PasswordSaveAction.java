package com.elrorio.inet.mft.management.client.gui.domain.password;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceTask;
import com.elrorio.inet.mft.subsystems.gui.operation.UpdateServiceListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

public class PasswordSaveAction extends ContextAction implements UpdateServiceListener {

	private final PasswordDomainPanel panel;
	private final UpdateServiceTask dispatcher;

	private static final String[] labels = {decryptString(toCharBuffer("")),
			decryptString(toCharBuffer(""))};

	public PasswordSaveAction(EventContext context, PasswordDomainPanel panel) {
		super(context, labels[1], labels[0]);
		Assert.notNull(panel);
		this.panel = panel;
		dispatcher = UpdateServiceTask.create(Registry.getFrame());
	}

	public void actionPerformed(ActionEvent e) {
		dispatcher.launch(this, panel.getName(), panel.getPasswordDescriptor(), panel.getServiceDescriptor());
	}

	public void onOpen(UpdateServiceTask task) {
		panel.refreshDescriptor();
	}

	public void onClose(UpdateServiceTask task) {
	}

	private static char[] toCharBuffer(String str) {
		char[] chars = str.toCharArray();
		if(chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 20);
		}
		return chars;
	}

	// XOR-decodes an embedded string constant
	private static String decryptString(final char[] chars) {
		int i =0;
		for(final int N=chars.length; i<N; i++) {
			chars[i] = (char)(chars[i] ^ (i% 5 == 0 ? '>' : i% 5 == 1 ? '3' : i% 5 == 2 ? '{' : i% 5 == 3 ? 'S' : 20));
		}
		return new String(chars).intern();
	}
}
