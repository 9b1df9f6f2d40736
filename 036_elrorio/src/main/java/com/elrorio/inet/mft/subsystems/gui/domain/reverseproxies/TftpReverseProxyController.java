package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.TftpReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyActionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyNavigator;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.tftp.TftpProxyViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;

public class TftpReverseProxyController implements ReverseProxyExecutor, TftpProxyViewListener, TftpProxyActionListener,
		OperationListener2, ConnectionListener {

	private final TftpProxyView view;
	private final TftpProxyNavigator presenter;
	private final ConnectOperation addOperation;
	private final ProxyEditOperation updateOperation;
	private AftpEditorOwner navigator;
	private ManagementService managementService;
	private String originalName;
	private TftpReverseProxyDescriptor descriptor;

	public static TftpReverseProxyController create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
		TftpProxyView view = new TftpProxyView(parent, clipboardFieldSupport);

		return new TftpReverseProxyController(view, new TftpProxyNavigator(view.getComponent()),
				ConnectOperation.create(view.getComponent()), ProxyEditOperation.create(view.getComponent()));
	}

	public TftpReverseProxyController(TftpProxyView view, TftpProxyNavigator presenter, ConnectOperation addOperation,
			ProxyEditOperation updateOperation) {
		Preconditions.checkNotNull(view);
		this.view = view;
		Preconditions.checkNotNull(presenter);
		this.presenter = presenter;
		Preconditions.checkNotNull(addOperation);
		this.addOperation = addOperation;
		Preconditions.checkNotNull(updateOperation);
		this.updateOperation = updateOperation;
	}

	@Override
	public void execute(AftpEditorOwner navigator, ManagementService managementService,
			ServerConfiguration configuration, String originalName, RemoteResourceDescriptor descriptor) {
		Preconditions.checkNotNull(navigator);
		this.navigator = navigator;
		Preconditions.checkNotNull(managementService);
		this.managementService = managementService;
		Preconditions.checkNotNull((Object) originalName);
		this.originalName = originalName;
		Preconditions.checkNotNull(descriptor);
		this.descriptor = (TftpReverseProxyDescriptor) descriptor;
		
		this.view.clear();
		populateView();
		view.show(this);
	}

	@Override
	public void onBrowse(TftpProxyView source) {
		presenter.chooseLogDirectory(this);
	}

	@Override
	public void onOk(TftpProxyView source) {
		try {

			validate();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			descriptor.setRemoteDirectory(RemoteDirectory.NULL);
			addOperation.execute(this, managementService, descriptor);
		}
		catch (TftpEmptyNameException tftpEmptyNameException) {
			presenter.showEmptyNameError();
		}

	}

	@Override
	public void onUpdate(TftpProxyView source) {
		try {

			validate();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			updateOperation.execute(this, managementService, originalName, descriptor);
		}
		catch (TftpEmptyNameException tftpEmptyNameException) {
			presenter.showEmptyNameError();
		}
    }

	@Override
	public void onDismiss(TftpProxyView source) {
		view.hide();
		reset();
		navigator.onDismissed(this);
	}

	@Override
	public void onLogDirectoryChanged(String text) {
        view.setLogDirectory(text);
	}

	@Override
	public void onAddSuccess(ConnectOperation source, ResourceDescriptor resourceDescriptor) {
		presenter.showConnectionSuccess();
	}

	@Override
	public void onAddCancelled(ConnectOperation source) {
	}

	@Override
	public void onUpdateSuccess(ProxyEditOperation source, ResourceDescriptor resourceDescriptor) {
		view.hide();
		reset();
		navigator.onUpdated(this, resourceDescriptor);
	}

	@Override
	public void onUpdateCancelled(ProxyEditOperation source) {
	}

	private void populateView() {
		view.setName(descriptor.getName());
		view.setHost(descriptor.getHost());
		view.setPort(descriptor.getPort());
		view.setRetransmitTimeout(Long.valueOf(descriptor.getRetransmitTimeout()));
		view.setMaxRetransmitAttempts(descriptor.getMaxRetransmitAttempts());
		view.setLogDirectory(descriptor.getLogDirectory());
	}

	private RemoteResourceDescriptor buildDescriptor() {
		return new TftpReverseProxyDescriptor(descriptor.getName(), view.getHost(), view.getPort(),
				view.getRetransmitTimeout(), view.getMaxRetransmitAttempts(), view.getLogDirectory());
	}

	private void validate() throws TftpEmptyNameException {
		validateName();
	}

	private void validateName() throws TftpEmptyNameException {
		if (view.getHost().length() == 0) {
			throw new TftpEmptyNameException();
		}
	}

	private void reset() {
		view.clear();
		managementService = null;
		originalName = null;
		descriptor = null;
	}

}
