/*
 * Drives an SFTP add form. initialize stores the caller's callback, management service, resource
 * name and the existing descriptors, then clears the view and shows it with this object as
 * listener. Create and Update both check name, then host, then username. They build an
 * SftpResourceDescriptor from the view and hand it to the add or edit operation, and the first
 * failed check becomes one dialog message. When the built descriptor reports that it uses
 * credentials, Create can go through the credentials panel, whose accept callback sends the add.
 * Completing an update or cancelling closes the view, clears the stored state and tells the
 * callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpAddListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpAddView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpDialogListener;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;

public class SftpReverseProxyAddPresenter
	implements ReverseProxyActions, SftpAddListener, SftpDialogListener, CredentialsPanelListener, ReverseProxyTaskListener, ReverseProxyOperationListener
{
	/**
	 * These collaborators are fixed at construction; the static create method builds all of them
	 * around the view's component.
	 */
	private final SftpAddView view;
	private final SftpDialog dialog;
	private final CredentialsPanel credentialsPanel;
	private final AddReverseProxyOperation addOperation;
	private final EditReverseProxyOperation editOperation;

	/**
	 * Set by initialize. reset nulls every one of these except dialogCallback, so the cancel and
	 * completion paths can still call it afterwards, but a new initialize is needed before Create
	 * or Update reach a management service again.
	 */
	private ReverseProxyDialogCallback dialogCallback;
	private ManagementService managementService;
	private String resourceName;
	private Collection<ResourceDescriptor> existingResources;

	/**
	 * The view is built first so that the dialog, the credentials panel and both operations can
	 * each be given its component.
	 */
	public static SftpReverseProxyAddPresenter create(Component parent, ClipboardFieldSupport clipboardSupport)
	{
		SftpAddView view = new SftpAddView(parent, clipboardSupport);
		return new SftpReverseProxyAddPresenter(
				view,
				new SftpDialog(view.getComponent()),
				new CredentialsPanel(view.getComponent(), clipboardSupport),
				AddReverseProxyOperation.create(view.getComponent()),
				EditReverseProxyOperation.create(view.getComponent())
		);
	}

	public SftpReverseProxyAddPresenter(SftpAddView view, SftpDialog dialog, CredentialsPanel credentialsPanel, AddReverseProxyOperation addOperation, EditReverseProxyOperation editOperation)
	{
		Debug.checkNotNull(view);
		this.view = view;

		Debug.checkNotNull(dialog);
		this.dialog = dialog;

		Debug.checkNotNull(credentialsPanel);
		this.credentialsPanel = credentialsPanel;

		Debug.checkNotNull(addOperation);
		this.addOperation = addOperation;

		Debug.checkNotNull(editOperation);
		this.editOperation = editOperation;
	}

	/**
	 * Every argument except serverContext is checked with Debug.checkNotNull before it is stored.
	 * The view is cleared before show so values from an earlier session do not remain in the form.
	 */
	@Override
	public void initialize(ReverseProxyDialogCallback dialogCallback, ManagementService managementService, ServerContext serverContext, String resourceName, Collection<ResourceDescriptor> existingResources)
	{
		Debug.checkNotNull(dialogCallback);
		this.dialogCallback = dialogCallback;

		Debug.checkNotNull(managementService);
		this.managementService = managementService;

		Debug.checkNotNull((Object) resourceName);
		this.resourceName = resourceName;

		Debug.checkNotNull(existingResources);
		this.existingResources = existingResources;

		view.clear();
		view.show(this);
	}

	/**
	 * Once the view reports it is ready, the dialog is asked to choose a log directory with this
	 * presenter as its listener.
	 */
	@Override
	public void onViewReady(SftpAddView source)
	{
		dialog.chooseLogDirectory(this);
	}

	@Override
	public void onBrowseKeyClicked(SftpAddView source)
	{
		dialog.chooseKeyFile(this);
	}

	/**
	 * On any validation failure no descriptor is built and nothing is sent; the catch matching the
	 * thrown type shows a single message.
	 */
	@Override
	public void onCreateClicked(SftpAddView source)
	{
		try
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			// Both create paths give the new resource RemoteDirectory.NULL, replacing the name or
			// fixed-path directory chosen in the form.
			desc.setRemoteDirectory(RemoteDirectory.NULL);

			if(desc.getUsingCredentials())
			{
				// ask for credentials first; onCredentialsAccepted finishes the request
				credentialsPanel.clear();
				credentialsPanel.show(this);
				// When the static CredentialsPanel.mode is zero, the method stops here and the add
				// waits for onCredentialsAccepted. Any other value falls through and sends the
				// descriptor as built from the form.
				if(CredentialsPanel.mode == 0)
					return;
			}
			addOperation.execute(this, managementService, desc);
		}
		catch(ConfigurationException e)
		{
			dialog.showNameRequired();
		}
		catch(ProxyValidationException2 e)
		{
			dialog.showNameExists(view.getName());
		}
		catch(ProxyValidationException e)
		{
			dialog.showHostRequired();
		}
		catch(SettingsException e)
		{
			dialog.showUsernameRequired();
		}
	}

	/**
	 * Update keeps the directory chosen in the form and passes the resourceName given to
	 * initialize, so the edit operation targets that stored name.
	 */
	@Override
	public void onUpdateClicked(SftpAddView source)
	{
		try
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			editOperation.execute(this, managementService, resourceName, desc);
		}
		catch(ConfigurationException e)
		{
			dialog.showNameRequired();
		}
		catch(ProxyValidationException2 e)
		{
			dialog.showNameExists(view.getName());
		}
		catch(ProxyValidationException e)
		{
			dialog.showHostRequired();
		}
		catch(SettingsException e)
		{
			dialog.showUsernameRequired();
		}
	}

	/**
	 * The order is close, clear, then notify. dialogCallback survives reset, so the callback still
	 * runs with this presenter as source.
	 */
	@Override
	public void onCancelClicked(SftpAddView source)
	{
		view.close();
		reset();
		dialogCallback.onCancelled(this);
	}

	@Override
	public void onTextChanged(String name)
	{
		view.setLogDirectory(name);
	}

	@Override
	public void onKeyPathChanged(String keyPath)
	{
		view.setKeyPath(keyPath);
	}

	/**
	 * Rebuilds the descriptor from the view without validating again, then takes the username and
	 * password from the panel instead of from the form fields.
	 */
	@Override
	public void onCredentialsAccepted(CredentialsPanel source)
	{
		credentialsPanel.close();
		RemoteResourceDescriptor desc = buildDescriptor();
		desc.setRemoteDirectory(RemoteDirectory.NULL);
		desc.setUsername(credentialsPanel.getUsername());
		desc.setPassword(credentialsPanel.getPassword());
		addOperation.execute(this, managementService, desc);
	}

	@Override
	public void onCredentialsCancelled(CredentialsPanel source)
	{
		credentialsPanel.close();
	}

	/**
	 * A successful add only shows the success message; the view stays open and the stored state is
	 * left as it was.
	 */
	@Override
	public void onCreateComplete(AddReverseProxyOperation source, ResourceDescriptor descriptor)
	{
		dialog.showSuccess();
	}

	@Override
	public void onCreateStarted(AddReverseProxyOperation operation)
	{
	}

	/**
	 * The callback receives the descriptor reported by the edit operation, after the view is
	 * closed and the stored state cleared.
	 */
	@Override
	public void onUpdateComplete(EditReverseProxyOperation source, ResourceDescriptor descriptor)
	{
		view.close();
		reset();
		dialogCallback.onCompleted(this, descriptor);
	}

	@Override
	public void onUpdateStarted(EditReverseProxyOperation operation)
	{
	}

	/**
	 * An empty key path gives a null key provider, and any other path builds a FileKeyProvider
	 * with the key password. The flag after the password is true exactly when the view's username
	 * is null. A ticked name-directory option picks NameDirectory; otherwise the typed remote path
	 * becomes a FixedPathDirectory.
	 */
	private RemoteResourceDescriptor buildDescriptor()
	{
		return new SftpResourceDescriptor(
				view.getName(),
				view.getHost(),
				view.getPort(),
				view.getConnectionTimeout(),
				(view.getKeyPath().length() > 0) ?
						new FileKeyProvider(view.getKeyPath(), view.getKeyPassword()) :
						null,
				view.getUsername(),
				view.getPassword(),
				view.getUsername() == null,
				view.getCompression(),
				view.getKeepAliveInterval(),
				view.isNameDirectory() ?
						new RemoteDirectory.NameDirectory() :
						new RemoteDirectory.FixedPathDirectory(view.getRemoteDirectoryPath()),
				view.getMaxConnections(),
				view.getLogDirectory()
		);
	}

	/**
	 * The first failing check throws, so an empty name hides a missing host or username until it
	 * is filled in.
	 */
	private void validate() throws ConfigurationException, ProxyValidationException2, ProxyValidationException, SettingsException
	{
		validateName();
		validateHost();
		validateUsername();
	}

	private void validateName() throws ConfigurationException, ProxyValidationException2
	{
		int i = CredentialsPanel.mode;
		String name = view.getName();
		if(name.length() == 0)
			throw new ConfigurationException(null);

		// Names are compared with String.equals, so a name that differs only in letter case does
		// not count as a duplicate.
		for(ResourceDescriptor resourceDescriptor : existingResources)
		{
			if(resourceDescriptor.getName().equals(name))
				throw new ProxyValidationException2(null);
			if(i != 0)
				break;
		}
	}

	private void validateHost() throws ProxyValidationException
	{
		String host = view.getHost();
		if(host.length() == 0)
			throw new ProxyValidationException(null);
	}

	private void validateUsername() throws SettingsException
	{
		// A null username passes; only a non-null empty string throws SettingsException.
		String username = view.getUsername();
		if((username != null) && (username.length() == 0))
			throw new SettingsException(null);
	}

	/**
	 * Clears the view and drops the per-session references, while dialogCallback and the final
	 * collaborators are kept.
	 */
	private void reset()
	{
		view.clear();
		managementService = null;
		resourceName = null;
		existingResources = null;
	}
}
