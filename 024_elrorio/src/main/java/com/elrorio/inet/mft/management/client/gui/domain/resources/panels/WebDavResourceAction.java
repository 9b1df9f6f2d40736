package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceCredentialsDialog;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ErrorNotifier;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ItemChangeListener;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.ReverseProxyTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class WebDavResourceAction extends ContextAction implements ItemChangeListener {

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

	private final WebDavResourcePanel2 panel;
	private final ReverseProxyTestTask connector;
	private final ErrorNotifier resetter;

	public WebDavResourceAction(EventContext context, WebDavResourcePanel2 panel) {
		super(context, name, description);

		Assert.notNull(panel);

		this.panel = panel;
		this.connector = new ReverseProxyTestTask(new IndeterminateProgressDialog(this.panel, false), new ManagerErrorDialog(this.panel));
		this.resetter = new ErrorNotifier(this.panel);
	}

	public void actionPerformed(ActionEvent event) {
		if (!panel.isCorrect())
			return;

		WebDavResourceDescriptor descriptor = (WebDavResourceDescriptor) panel.createDescriptor();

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
			chars[0] ^= 0x66;
		return chars;
	}

	// Second step of the string decoding: XOR with a repeating five-value key
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 30;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
