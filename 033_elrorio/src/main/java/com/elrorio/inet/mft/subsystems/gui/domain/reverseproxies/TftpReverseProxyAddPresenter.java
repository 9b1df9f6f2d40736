/*
 * Drives a TFTP add form with the same flow as the SFTP add presenter, but without credentials or
 * key files. initialize stores the callback, management service, resource name and existing
 * descriptors, then shows the cleared view. Create and Update check the name, then the host, build
 * a TftpReverseProxyDescriptor from the view and pass it to the add or edit operation. A failed
 * check shows one dialog message and sends nothing. Completing an update or cancelling closes the
 * view, clears the stored state and tells the callback.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpAddListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpAddView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpDialogListener;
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

public class TftpReverseProxyAddPresenter
	implements ReverseProxyActions, TftpAddListener, TftpDialogListener, ReverseProxyTaskListener, ReverseProxyOperationListener
{
	private final TftpAddView view;
	private final TftpDialog dialog;
	private final AddReverseProxyOperation addOperation;
	private final EditReverseProxyOperation editOperation;

	/**
	 * Set by initialize. reset nulls all of these except dialogCallback, which the cancel and
	 * completion paths still call after clearing.
	 */
	private ReverseProxyDialogCallback dialogCallback;
	private ManagementService managementService;
	private String resourceName;
	private Collection<ResourceDescriptor> existingResources;

	/**
	 * Builds the view first so that the dialog and both operations can each be given its
	 * component.
	 */
	public static TftpReverseProxyAddPresenter create(Component parent, ClipboardFieldSupport clipboardSupport)
	{
		TftpAddView view = new TftpAddView(parent, clipboardSupport);
		return new TftpReverseProxyAddPresenter(view,
				new TftpDialog(view.getComponent()),
				AddReverseProxyOperation.create(view.getComponent()),
				EditReverseProxyOperation.create(view.getComponent())
		);
	}

	public TftpReverseProxyAddPresenter(TftpAddView view, TftpDialog dialog, AddReverseProxyOperation addOperation, EditReverseProxyOperation editOperation)
	{
		Debug.checkNotNull(view);
		this.view = view;

		Debug.checkNotNull(dialog);
		this.dialog = dialog;

		Debug.checkNotNull(addOperation);
		this.addOperation = addOperation;

		Debug.checkNotNull(editOperation);
		this.editOperation = editOperation;
	}

	/**
	 * Every argument except serverContext is checked with Debug.checkNotNull, and the view is
	 * cleared before it is shown.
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

	@Override
	public void onViewReady(TftpAddView source)
	{
		dialog.chooseLogDirectory(this);
	}

	/**
	 * An empty name raises InvalidTargetException, a duplicate name raises
	 * InvalidSecurityException and an empty host raises ReceiptException. Each one is shown as the
	 * matching dialog message and no add is sent.
	 */
	@Override
	public void onCreateClicked(TftpAddView source)
	{
		try
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			// The added resource gets RemoteDirectory.NULL in place of whatever directory the new
			// descriptor started with.
			desc.setRemoteDirectory(RemoteDirectory.NULL);
			addOperation.execute(this, managementService, desc);
		}
		catch(InvalidTargetException e)
		{
			dialog.showNameRequired();
		}
		catch(InvalidSecurityException e)
		{
			dialog.showNameExists(view.getName());
		}
		catch(ReceiptException e)
		{
			dialog.showHostRequired();
		}
	}

	/**
	 * Update passes the resourceName stored by initialize, so the edit targets that name even if
	 * the form's name field differs.
	 */
	@Override
	public void onUpdateClicked(TftpAddView source)
	{
		try
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			editOperation.execute(this, managementService, resourceName, desc);
		}
		catch(InvalidTargetException e)
		{
			dialog.showNameRequired();
		}
		catch(InvalidSecurityException e)
		{
			dialog.showNameExists(view.getName());
		}
		catch(ReceiptException e)
		{
			dialog.showHostRequired();
		}
	}

	/**
	 * The order is close, clear, then notify; dialogCallback is not cleared by reset, so this call
	 * still reaches it.
	 */
	@Override
	public void onCancelClicked(TftpAddView source)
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

	/**
	 * A successful add only shows the success message; the view stays open and the stored state is
	 * kept.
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
	 * The callback receives the descriptor reported by the edit operation, after the view has been
	 * closed and cleared.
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
	 * Every value is read straight from the view. Besides name, host, port and log directory, only
	 * the retransmit timeout and the maximum number of retransmit attempts are taken.
	 */
	private RemoteResourceDescriptor buildDescriptor()
	{
		return new TftpReverseProxyDescriptor(
				view.getName(),
				view.getHost(),
				view.getPort(),
				view.getRetransmitTimeout(),
				view.getMaxRetransmitAttempts(),
				view.getLogDirectory()
		);
	}

	/**
	 * The name is checked before the host, so an empty name is reported even when the host is also
	 * empty.
	 */
	private void validate() throws InvalidTargetException, InvalidSecurityException, ReceiptException
	{
		validateName();
		validateHost();
	}

	private void validateName() throws InvalidTargetException, InvalidSecurityException
	{
		int i = CredentialsPanel.mode;
		String name = view.getName();
		if(name.length() == 0)
			throw new InvalidTargetException(null);

		// Names are compared with String.equals, so case matters when matching an existing
		// descriptor.
		for(ResourceDescriptor resourceDescriptor : existingResources)
		{
			if(resourceDescriptor.getName().equals(name))
				throw new InvalidSecurityException(null);
			if(i != 0)
				break;
		}
	}

	private void validateHost() throws ReceiptException
	{
		String host = view.getHost();
		if(host.length() == 0)
			throw new ReceiptException(null);
	}

	/**
	 * Drops the per-session references and clears the view; the final collaborators and
	 * dialogCallback remain.
	 */
	private void reset()
	{
		view.clear();
		managementService = null;
		resourceName = null;
		existingResources = null;
	}
}
