package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCredentialsDialog;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ItemChangeListener;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ReverseProxyTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class SftpResourceAction extends ContextAction implements ItemChangeListener {

	private static final String name =
			decodeString(toChars(""))
	;
	private static final String description =
			decodeString(toChars(""))
	;
	private static final String title =
			decodeString(toChars(""))
	;
	private static final String tooltip =
			decodeString(toChars(""))
	;
	private static final String errorTitle =
			decodeString(toChars(""))
	;
	private static final String errorMessage =
			decodeString(toChars(""))
	;

	private final SftpResourcePanel panel;
	private final ReverseProxyTestTask connector;
	private final ErrorNotifier resetter;

	public SftpResourceAction(EventContext context, SftpResourcePanel panel) {
		super(context, name, description);

		Assert.notNull(panel);

		this.panel = panel;
		this.connector = new ReverseProxyTestTask(new IndeterminateProgressDialog(this.panel, false), new ManagerErrorDialog(this.panel));
		this.resetter = new ErrorNotifier(this.panel);
	}

	public void actionPerformed(ActionEvent event) {
		if (!panel.isCorrect())
			return;

		SftpResourceDescriptor descriptor = (SftpResourceDescriptor) panel.getDescriptor();

		if (descriptor.getUsingCredentials()) {
			ResourceCredentialsDialog credentialsDialog = new ResourceCredentialsDialog(context);

			if (promptCredentials(credentialsDialog))
				return;

			descriptor.setUsername(credentialsDialog.getUsername());
			descriptor.setPassword(credentialsDialog.getPassword());
		}

		connector.startTest(this, descriptor);
	}

	public void onItemAdded(ReverseProxyTestTask item) {
		resetter.showError();
	}

	public void onItemRemoved(ReverseProxyTestTask item) {

	}

	private boolean promptCredentials(ResourceCredentialsDialog credentialsDialog) {
		credentialsDialog.setVisible(true);
		credentialsDialog.dispose();
		return credentialsDialog.isCanceled();
	}

	// First step of the string decoding: single-character strings get an extra XOR
	private static char[] toChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x16;
		return chars;
	}

	// Second step of the string decoding: XOR with a repeating five-value key
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 66;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 124;
					break;
				default:
					key = 22;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
