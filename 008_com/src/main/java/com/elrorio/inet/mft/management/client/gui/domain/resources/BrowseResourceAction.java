package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MessagePrompt;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTestListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTestTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.SortableTableModel;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JTable;

final class BrowseResourceAction extends ContextAction implements ReverseProxyTestListener
{
	private final JTable table;
	private final ResourceTableModel resources;
	private final ReverseProxyTestTask operation;
	private final MessagePrompt ftpBrowser;
	private final static String[] labels = {decodeKey(toKeyChars("")), decodeKey(toKeyChars(""))};

	public BrowseResourceAction(EventContext context, JTable table, ResourceTableModel resources)
	{
		super(context, labels[0], labels[1]);

		Assert.notNull(table);
		this.table = table;

		Assert.notNull(resources);
		this.resources = resources;

		JFrame parent = Registry.getFrame();
		operation = new ReverseProxyTestTask(new IndeterminateProgressDialog(parent, false), new ManagerErrorDialog(parent));
		ftpBrowser = new MessagePrompt(parent);
	}

	public void actionPerformed(ActionEvent e)
	{
		int index = table.getSelectedRow();
		if (index==-1)
			return;

		int baseIndex = ((SortableTableModel)table.getModel()).getBaseIndex(index);
		ResourceDescriptor resource = resources.getDescriptorAt(baseIndex);

		if (resource instanceof FtpResourceDescriptor)
		{
			FtpResourceDescriptor ftpResource = (FtpResourceDescriptor)resource;
			if (ftpResource.getUsingCredentials() && !promptFtpCredentials(ftpResource))
				return;

			if (!ResourceValidationHost.enabled) // then run the test
			{
				operation.runTest(this, resource);
				return;
			}
		}

		if (resource instanceof SftpResourceDescriptor)
		{
			SftpResourceDescriptor sftpResource = (SftpResourceDescriptor) resource;
			if (sftpResource.getUsingCredentials() && !promptSftpCredentials(sftpResource))
				return;
		}

		// sftp creds or anything else
		operation.runTest(this, resource);
	}

	public void onCompleted(ReverseProxyTestTask task)
	{
		ftpBrowser.show();
	}

	public void onCancelled(ReverseProxyTestTask task)
	{
	}

	private boolean promptFtpCredentials(FtpResourceDescriptor resource)
	{
		CredentialsDialog credentialsDialog = new CredentialsDialog(this.context);
		if (runCredentialsDialog(credentialsDialog)) // canceled
			return false;
		resource.setUsername(credentialsDialog.getUsername());
		resource.setPassword(credentialsDialog.getPassword());
		return true;
	}

	private boolean promptSftpCredentials(SftpResourceDescriptor resource)
	{
		CredentialsDialog credentialsDialog = new CredentialsDialog(this.context);
		if (runCredentialsDialog(credentialsDialog)) // canceled
			return false;
		resource.setUsername(credentialsDialog.getUsername());
		resource.setPassword(credentialsDialog.getPassword());
		return true;
	}

	private boolean runCredentialsDialog(CredentialsDialog dialog)
	{
		dialog.setVisible(true);
		dialog.dispose();
		return dialog.isCanceled();
	}

	private static char[] toKeyChars(String value)
	{
		char[] characters = value.toCharArray();
		if (characters.length < 2)
			characters[0] ^= 0x7f;
		return characters;
	}

	private static String decodeKey(char[] characters)
	{
		int length = characters.length;
		char[] encoded = characters;
		for (int i = 0; i < length; i++)
		{
			char c = encoded[i];
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 'W';
					break;
				case 1:
					mask = 2;
					break;
				case 2:
					mask = 'b';
					break;
				case 3:
					mask = 4;
					break;
				default:
					mask = 127;
					break;
			}
			encoded[i] = (char)(c ^ mask);
		}
		return new String(encoded).intern();
	}
}
