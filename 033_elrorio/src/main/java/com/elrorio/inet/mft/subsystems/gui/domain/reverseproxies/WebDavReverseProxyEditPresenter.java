/*
 * Drives a WebDAV edit form. initialize stores the reverse proxy view, the management service, the
 * resource name and the WebDavResourceDescriptor being edited, copies that descriptor into the
 * cleared view and shows it. Create and Update check the host, then the username, rebuild the
 * descriptor with the stored name and send it to the add or edit operation. When the rebuilt
 * descriptor reports that it uses credentials, Create can first open the credentials panel, and
 * onCredentialsAccepted then sends the add with the panel's username and password. Completing an
 * update or cancelling closes the view, clears the stored state and reports to the reverse proxy
 * view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavEditListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavEditView;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class WebDavReverseProxyEditPresenter
	implements ReverseProxyInitializer, WebDavEditListener, WebDavDialogListener, CredentialsPanelListener, ReverseProxyTaskListener, ReverseProxyOperationListener
{
	private final WebDavEditView view;
	private final WebDavDialog dialog;
	private final CredentialsPanel credentialsPanel;
	private final AddReverseProxyOperation addOperation;
	private final EditReverseProxyOperation editOperation;
	
	/**
	 * Set by initialize; reset nulls all of these except reverseProxyView, which the cancel and
	 * completion paths still call.
	 */
	private ReverseProxyView reverseProxyView;
	private ManagementService managementService;
	private String resourceName;
	private WebDavResourceDescriptor webDavDescriptor;

	/**
	 * Builds the view first so that the dialog, the credentials panel and both operations can each
	 * be given its component.
	 */
	public static WebDavReverseProxyEditPresenter create(Component parent, ClipboardFieldSupport clipboardSupport)
	{
		WebDavEditView view = new WebDavEditView(parent, clipboardSupport);
		return new WebDavReverseProxyEditPresenter(
			view, 
			new WebDavDialog(view.getComponent()), 
			new CredentialsPanel(view.getComponent(), clipboardSupport),
			AddReverseProxyOperation.create(view.getComponent()),
			EditReverseProxyOperation.create(view.getComponent())
		);
	}
	
	public WebDavReverseProxyEditPresenter(WebDavEditView view, WebDavDialog dialog, CredentialsPanel credentialsPanel, AddReverseProxyOperation addOperation, EditReverseProxyOperation editOperation)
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
	 * The descriptor must be a WebDavResourceDescriptor, or the cast throws ClassCastException.
	 * The form is cleared, then filled, then shown.
	 */
	public void initialize(ReverseProxyView reverseProxyView, ManagementService managementService, ServerContext serverContext, String resourceName, RemoteResourceDescriptor descriptor)
	{
		Debug.checkNotNull(reverseProxyView);
		this.reverseProxyView = reverseProxyView;
		
		Debug.checkNotNull(managementService);
		this.managementService = managementService;
		
		Debug.checkNotNull((Object) resourceName);
		this.resourceName = resourceName;
		
		Debug.checkNotNull(descriptor);
		this.webDavDescriptor = (WebDavResourceDescriptor)descriptor;
		
		view.clear();
		populateView();
		view.show(this);
	}
	
	public void onViewReady(WebDavEditView source) 
	{
		dialog.chooseLogDirectory(this);
	}
	
	/**
	 * An empty host raises ProxyDirectoryException and a non-null empty username raises
	 * ProxyStateException. Each one is shown as its dialog message and nothing is sent.
	 */
	public void onCreateClicked(WebDavEditView source)
	{
		try 
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			// The added resource gets RemoteDirectory.NULL rather than the directory chosen in the
			// form.
			desc.setRemoteDirectory(RemoteDirectory.NULL);
			
			if(desc.getUsingCredentials()) 
			{
				// ask for credentials first; onCredentialsAccepted finishes the request
				credentialsPanel.clear();
				credentialsPanel.show(this);
				// With the static CredentialsPanel.mode at zero the add is left to
				// onCredentialsAccepted; any other value sends the form's descriptor right away.
				if(CredentialsPanel.mode == 0) return;
			}
			addOperation.execute(this, managementService, desc);
		}
		catch(ProxyDirectoryException e)
		{
			dialog.showHostRequired();
		}
		catch(ProxyStateException e)
		{
			dialog.showUsernameRequired();
		}
	}
	
	/**
	 * Update keeps the form's directory choice and targets the resourceName stored by initialize.
	 */
	public void onUpdateClicked(WebDavEditView source)
	{
		try 
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			editOperation.execute(this,managementService, resourceName, desc);
		}
		catch(ProxyDirectoryException e)
		{
			dialog.showHostRequired();
		}
		catch(ProxyStateException e)
		{
			dialog.showUsernameRequired();
		}
	}
	
	/**
	 * reverseProxyView is not cleared by reset, so it still receives the cancel notice.
	 */
	public void onCancelClicked(WebDavEditView source)
	{
		view.close();
		reset();
		reverseProxyView.onCancelled(this);
	}	
	
	public void onTextChanged(String name) 
	{
		view.setLogDirectory(name);
	}
	
	/**
	 * Rebuilds from the form without validating again, then overrides the username and password
	 * with the panel's values before setting RemoteDirectory.NULL.
	 */
	public void onCredentialsAccepted(CredentialsPanel source)
	{
		credentialsPanel.close();
		RemoteResourceDescriptor desc = buildDescriptor();
		desc.setUsername(credentialsPanel.getUsername());
		desc.setPassword(credentialsPanel.getPassword());
		desc.setRemoteDirectory(RemoteDirectory.NULL);
		addOperation.execute(this, managementService, desc);
	}
	
	public void onCredentialsCancelled(CredentialsPanel source)
	{
		credentialsPanel.close();
	}
	
	/**
	 * A successful add only shows the success message; the form stays open with its state.
	 */
	public void onCreateComplete(AddReverseProxyOperation operation, ResourceDescriptor newDescriptor) 
	{
		dialog.showSuccess();
	}
	
	
	public void onCreateStarted(AddReverseProxyOperation operation)
	{
	}
	
	/**
	 * The reverse proxy view receives the descriptor reported by the edit operation after the form
	 * is closed and cleared.
	 */
	public void onUpdateComplete(EditReverseProxyOperation operation, ResourceDescriptor newDescriptor)
	{
		view.close();
		reset();
		reverseProxyView.onCompleted(this, newDescriptor);
	}
	
	public void onUpdateStarted(EditReverseProxyOperation operation)
	{
	}
	
	/**
	 * Maps the remote directory kind onto the form: a NullDirectory empties the path field, a
	 * FixedPathDirectory copies its path, and a NameDirectory ticks the name-directory option.
	 * Every path through the method sets the log directory.
	 */
	private void populateView()
	{
		int i = CredentialsPanel.mode;
		view.setName(webDavDescriptor.getName());
		view.setHost(webDavDescriptor.getHost());
		view.setPort(webDavDescriptor.getPort());
		view.setDomain(webDavDescriptor.getDomain());
		view.setUsername(webDavDescriptor.getUsername());
		view.setPassword(webDavDescriptor.getPassword());
		view.setPath(webDavDescriptor.getPath());
		view.setUseSsl(webDavDescriptor.isUseSsl());
		// With CredentialsPanel.mode at zero, a matched directory kind returns early after setting
		// the log directory. Otherwise the later checks still run and the log directory is set
		// again at the end.
		if(webDavDescriptor.getRemoteDirectory() instanceof RemoteDirectory.NullDirectory)
		{
			view.setRemoteDirectoryPath("");
			if(i == 0)
			{
				view.setLogDirectory(webDavDescriptor.getLogDirectory());
				return;
			}
		}
		if(webDavDescriptor.getRemoteDirectory() instanceof RemoteDirectory.FixedPathDirectory)
		{
			view.setRemoteDirectoryPath(((RemoteDirectory.FixedPathDirectory)webDavDescriptor.getRemoteDirectory()).getPath());
			if(i == 0)
			{
				view.setLogDirectory(webDavDescriptor.getLogDirectory());
				return;
			}
		}
		if(webDavDescriptor.getRemoteDirectory() instanceof RemoteDirectory.NameDirectory)
			view.setUseNameDirectory(true);
		view.setLogDirectory(webDavDescriptor.getLogDirectory());
	}
	
	/**
	 * The name comes from the stored descriptor. The flag after the password is true exactly when
	 * the view's username is null, and a ticked name-directory option picks NameDirectory over the
	 * typed fixed path.
	 */
	private RemoteResourceDescriptor buildDescriptor()
	{
		return new WebDavResourceDescriptor(
			webDavDescriptor.getName(),
			view.getHost(),
			view.getPort(),
			view.getPath(),
			view.isUseSsl(),
			view.getDomain(),
			view.getUsername(),
			view.getPassword(),
			view.getUsername() == null,
			view.isNameDirectory() ? (RemoteDirectory)new RemoteDirectory.NameDirectory() : (RemoteDirectory)new RemoteDirectory.FixedPathDirectory(view.getRemoteDirectoryPath()),
			view.getLogDirectory());
	}
	
	/**
	 * The host is checked before the username, so only the first problem is reported.
	 */
	private void validate() throws ProxyDirectoryException, ProxyStateException
	{
		validateHost();
		validateUsername();
	}
	
	private void validateHost() throws ProxyDirectoryException
	{
		String host = view.getHost();
		if(host.length() == 0)
			throw new ProxyDirectoryException(null);
	}
	
	private void validateUsername() throws ProxyStateException
	{
		// A null username passes; only a non-null empty string throws ProxyStateException.
		String username = view.getUsername();
		if((username != null) && (username.length() == 0))
			throw new ProxyStateException(null);
	}

	/**
	 * Clears the form and drops the session references, including the descriptor being edited.
	 */
	private void reset()
	{
		view.clear();
		managementService = null;
		resourceName = null;
		webDavDescriptor = null;
	}
}
