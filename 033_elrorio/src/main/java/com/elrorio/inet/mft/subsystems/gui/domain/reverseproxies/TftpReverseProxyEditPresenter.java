/*
 * Drives a TFTP edit form for an existing proxy. initialize stores the reverse proxy view, the
 * management service, the resource name and the descriptor being edited, then fills the cleared
 * view from that descriptor and shows it. buildDescriptor takes the name from the stored
 * descriptor rather than the form, so the name cannot change here and only the host is validated.
 * Create and Update send the rebuilt descriptor to the add or edit operation. Completing an update
 * or cancelling closes the view, clears the stored state and reports to the reverse proxy view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpEditListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpEditView;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class TftpReverseProxyEditPresenter
	implements ReverseProxyInitializer, TftpEditListener, TftpDialogListener, ReverseProxyTaskListener, ReverseProxyOperationListener
{
	private final TftpEditView view;
	private final TftpDialog dialog;
	private final AddReverseProxyOperation addOperation;
	private final EditReverseProxyOperation editOperation;

	/**
	 * Set by initialize; reset nulls all of these except reverseProxyView, which is still notified
	 * after clearing.
	 */
	private ReverseProxyView reverseProxyView;
	private ManagementService managementService;
	private String resourceName;
	private TftpReverseProxyDescriptor proxyDescriptor;

	/**
	 * The view is created first so that the dialog and both operations can be given its component.
	 */
	public static TftpReverseProxyEditPresenter create(Component parent, ClipboardFieldSupport clipboardSupport)
	{
		TftpEditView view = new TftpEditView(parent, clipboardSupport);
		return new TftpReverseProxyEditPresenter(
				view,
				new TftpDialog(view.getComponent()),
				AddReverseProxyOperation.create(view.getComponent()),
				EditReverseProxyOperation.create(view.getComponent())
		);
	}

	public TftpReverseProxyEditPresenter(TftpEditView view, TftpDialog dialog, AddReverseProxyOperation addOperation, EditReverseProxyOperation editOperation)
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
	 * The descriptor must be a TftpReverseProxyDescriptor, or the cast throws ClassCastException.
	 * populateView runs between clear and show, so the form opens already holding the stored
	 * values.
	 */
	@Override
	public void initialize(ReverseProxyView reverseProxyView, ManagementService managementService, ServerContext serverContext, String resourceName, RemoteResourceDescriptor descriptor)
	{
		Debug.checkNotNull(reverseProxyView);
		this.reverseProxyView = reverseProxyView;

		Debug.checkNotNull(managementService);
		this.managementService = managementService;

		Debug.checkNotNull((Object) resourceName);
		this.resourceName = resourceName;


		Debug.checkNotNull(descriptor);
		this.proxyDescriptor = (TftpReverseProxyDescriptor) descriptor;

		view.clear();
		populateView();
		view.show(this);
	}

	@Override
	public void onViewReady(TftpEditView source)
	{
		dialog.chooseLogDirectory(this);
	}

	/**
	 * Sends a descriptor carrying the original name and RemoteDirectory.NULL to the add operation;
	 * only the host is checked first.
	 */
	@Override
	public void onCreateClicked(TftpEditView source)
	{
		try
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			desc.setRemoteDirectory(RemoteDirectory.NULL);
			addOperation.execute(this, managementService, desc);
		}
		catch(ProxyFileException e)
		{
			dialog.showHostRequired();
		}
	}

	/**
	 * Update sends the rebuilt descriptor under the resourceName stored by initialize.
	 */
	@Override
	public void onUpdateClicked(TftpEditView source)
	{
		try
		{
			validate();
			RemoteResourceDescriptor desc = buildDescriptor();
			editOperation.execute(this, managementService, resourceName, desc);
		}
		catch(ProxyFileException e)
		{
			dialog.showHostRequired();
		}
	}

	/**
	 * reverseProxyView survives reset, so it is told about the cancel after the form has been
	 * closed and cleared.
	 */
	@Override
	public void onCancelClicked(TftpEditView source)
	{
		view.close();
		reset();
		reverseProxyView.onCancelled(this);
	}

	@Override
	public void onTextChanged(String name)
	{
		view.setLogDirectory(name);
	}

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
	 * The reverse proxy view receives the descriptor reported by the edit operation once the form
	 * is closed and cleared.
	 */
	@Override
	public void onUpdateComplete(EditReverseProxyOperation source, ResourceDescriptor descriptor)
	{
		view.close();
		reset();
		reverseProxyView.onCompleted(this, descriptor);
	}

	@Override
	public void onUpdateStarted(EditReverseProxyOperation operation)
	{
	}

	/**
	 * Copies the six values that buildDescriptor later reads back, five of them from the form and
	 * the name from the descriptor.
	 */
	private void populateView()
	{
		view.setName(proxyDescriptor.getName());
		view.setHost(proxyDescriptor.getHost());
		view.setPort(proxyDescriptor.getPort());
		view.setRetransmitTimeout(proxyDescriptor.getRetransmitTimeout());
		view.setMaxRetransmitAttempts(proxyDescriptor.getMaxRetransmitAttempts());
		view.setLogDirectory(proxyDescriptor.getLogDirectory());
	}

	/**
	 * The name comes from the stored descriptor, not the form, so an edit always keeps the
	 * resource's existing name.
	 */
	private RemoteResourceDescriptor buildDescriptor()
	{
		return new TftpReverseProxyDescriptor(
				proxyDescriptor.getName(),
				view.getHost(),
				view.getPort(),
				view.getRetransmitTimeout(),
				view.getMaxRetransmitAttempts(),
				view.getLogDirectory()
		);
	}

	private void validate() throws ProxyFileException
	{
		validateHost();
	}

	/**
	 * An empty host throws ProxyFileException, which both click handlers show as host required.
	 */
	private void validateHost() throws ProxyFileException
	{
		String host = view.getHost();
		if(host.length() == 0)
			throw new ProxyFileException(null);
	}

	/**
	 * Clears the form and drops the session references, including the descriptor being edited.
	 */
	private void reset()
	{
		view.clear();
		managementService = null;
		resourceName = null;
		proxyDescriptor = null;
	}
}
