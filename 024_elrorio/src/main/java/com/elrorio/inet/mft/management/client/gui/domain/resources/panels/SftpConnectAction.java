package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.CredentialsDialog;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MessageBox;
import com.elrorio.inet.mft.subsystems.gui.ReverseProxyTestTask;
import com.elrorio.inet.mft.subsystems.gui.ServiceErrorDialog;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

/**
 * Action that runs a test task for the descriptor of the panel.
 */
final class SftpConnectAction
	extends ContextAction
	implements ConnectionListener
{
	private static final String name = decodeString(toCharArrayXor(""));
	private static final String description = decodeString(toCharArrayXor(""));
	private static final String dialogTitle = decodeString(toCharArrayXor(""));
	private static final String errorMessage = decodeString(toCharArrayXor(""));
	private static final String successMessage = decodeString(toCharArrayXor(""));
	private static final String tooltip = decodeString(toCharArrayXor(""));
	
	private final SftpResourcePanel panel;
	private final ReverseProxyTestTask runner;
	private final MessageBox refresher;
	
	/**
	 * Constructs an action bound to the specified <code>panel</code>.
	 *
	 * @param context	the	event context
	 * @param panel		the panel
	 */	
	public SftpConnectAction(EventContext context, SftpResourcePanel panel)
	{
		super(context, name, description);
		Assert.notNull(panel);
		this.panel = panel;
		runner = new ReverseProxyTestTask(new IndeterminateProgressDialog(this.panel, false), new ServiceErrorDialog(this.panel));
		refresher = new MessageBox(this.panel);
	}	
	
	/** {@inheritDoc} */
	public void actionPerformed(ActionEvent event)
	{
		if (!panel.isCorrect()) { return; }
		SftpResourceDescriptor descriptor = (SftpResourceDescriptor)panel.buildDescriptor();
		if (descriptor.getUsingCredentials()) {
			CredentialsDialog dialog = new CredentialsDialog(context);
			if(promptCredentials(dialog)) {return;}
			descriptor.setUsername(dialog.getUsername());
			descriptor.setPassword(dialog.getPassword());
		} 
		runner.startTask(this, descriptor);
	}

	/**
	 * Shows a message when the test task completes.
	 *
	 * @param runner the runner
	 */	
	public void onTaskComplete(ReverseProxyTestTask runner)
	{
		refresher.showMessage();
	}

	/**
	 * Called when the test task fails; nothing is done here.
	 *
	 * @param runner the runner
	 */
	public void onTaskFailure(ReverseProxyTestTask runner){}
	
	/**
	 * Prompts for credentials through the dialog provided.
	 *
	 * @param dialog the dialog to use
	 * @return true if the dialog was canceled
	 */
	private boolean promptCredentials(CredentialsDialog dialog)
	{
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private static char[] toCharArrayXor(String str) {
			char[] xorKey = str.toCharArray();
			if (xorKey.length < 2) {
				xorKey[0] ^= 0x74;
			}

			return xorKey;
		}

		private static String decodeString(char[] enc) {
			char[] dec = enc;
			for (int i = 0, len = dec.length; i < len; i++) {
				switch (i % 5) {
					case 0:
						dec[i] ^= 0x4a;
						break;
					case 1:
						dec[i] ^= 0x75;
						break;
					case 2:
						dec[i] ^= 0x53;
						break;
					case 3:
						dec[i] ^= 0x54;
						break;
					default:
						dec[i] ^= 0x74;
				}
			}

			return new String(dec).intern();
		}
}
