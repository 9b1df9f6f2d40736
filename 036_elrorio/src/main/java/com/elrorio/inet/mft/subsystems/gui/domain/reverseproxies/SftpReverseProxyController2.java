package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.SftpResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyFormListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyPresenter;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.sftp.SftpProxyViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectionListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.ProxyEditOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;

public class SftpReverseProxyController2 implements DialogStateManager, SftpProxyViewListener, SftpProxyFormListener,
		ProxyEditListener, OperationListener2, ConnectionListener {

	private final SftpProxyView view;
	private final SftpProxyPresenter presenter;
	private final CredentialsDialog credentials;
	private final ConnectOperation addOperation;
	private final ProxyEditOperation updateOperation;
	private DialogEventListener navigator;
	private ManagementService managementService;
	private String originalName;
	private Collection<ResourceDescriptor> existingDescriptors;

	public static SftpReverseProxyController2 create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
		SftpProxyView view = new SftpProxyView(parent, clipboardFieldSupport);

		return new SftpReverseProxyController2(view, new SftpProxyPresenter(view.getComponent()),
				new CredentialsDialog(view.getComponent(), clipboardFieldSupport),
				ConnectOperation.create(view.getComponent()), ProxyEditOperation.create(view.getComponent()));
	}

	public SftpReverseProxyController2(SftpProxyView view, SftpProxyPresenter presenter,
			CredentialsDialog credentials, ConnectOperation addOperation, ProxyEditOperation updateOperation) {
		Preconditions.checkNotNull(view);
		this.view = view;
		Preconditions.checkNotNull(presenter);
		this.presenter = presenter;
		Preconditions.checkNotNull(credentials);
		this.credentials = credentials;
		Preconditions.checkNotNull(addOperation);
		this.addOperation = addOperation;
		Preconditions.checkNotNull(updateOperation);
		this.updateOperation = updateOperation;
	}

	@Override
	public void initialize(DialogEventListener navigator, ManagementService managementService,
			ServerConfiguration configuration, String originalName, Collection<ResourceDescriptor> existingDescriptors) {
		Preconditions.checkNotNull(navigator);
		this.navigator = navigator;
		Preconditions.checkNotNull(managementService);
		this.managementService = managementService;
		Preconditions.checkNotNull((Object) originalName);
		this.originalName = originalName;
		Preconditions.checkNotNull(existingDescriptors);
		this.existingDescriptors = existingDescriptors;
		view.clear();
		view.show(this);
	}

	@Override
	public void onBrowse(SftpProxyView source) {
		presenter.chooseHost(this);
	}

	@Override
	public void onCheckConnection(SftpProxyView source) {
		presenter.chooseKeyFile(this);
	}

	@Override
	public void onAdd(SftpProxyView source) {
		try {
			validate();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			descriptor.setRemoteDirectory(RemoteDirectory.NULL);
			if (descriptor.getUsingCredentials()) {
				credentials.clear();
				credentials.show(this);
				if (!CredentialsDialog.validationBypassed) {
					return;
				}
			}
			addOperation.execute(this, managementService, descriptor);
		}
		catch (SftpEmptyNameException sftpEmptyNameException) {
			presenter.showEmptyNameError();
		}
		catch (SftpDuplicateNameException sftpDuplicateNameException) {
			presenter.showDuplicateNameError(view.getName());
		}
		catch (SftpEmptyUsernameException sftpEmptyUsernameException) {
			presenter.showEmptyUsernameError();
		}
		catch (SftpEmptyPassphraseException sftpEmptyPassphraseException) {
			presenter.showEmptyPassphraseError();
		}
	}

	@Override
	public void onUpdate(SftpProxyView source) {
		try {
			validate();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			updateOperation.execute(this, managementService, originalName, descriptor);
		}
		catch (SftpEmptyNameException sftpEmptyNameException) {
			presenter.showEmptyNameError();
		}
		catch (SftpDuplicateNameException sftpDuplicateNameException) {
			presenter.showDuplicateNameError(view.getName());
		}
		catch (SftpEmptyUsernameException sftpEmptyUsernameException) {
			presenter.showEmptyUsernameError();
		}
		catch (SftpEmptyPassphraseException sftpEmptyPassphraseException) {
			presenter.showEmptyPassphraseError();
		}
	}

	@Override
	public void onDismiss(SftpProxyView source) {
		view.hide();
		reset();
		navigator.onDismissed(this);
	}

	@Override
	public void onHostChanged(String text) {
		view.setHost(text);
	}

	@Override
	public void onKeyFileChanged(String text) {
		view.setKeyFile(text);
	}

	@Override
	public void onCredentialsSelected(CredentialsDialog source) {
		credentials.hide();
		RemoteResourceDescriptor descriptor = buildDescriptor();
		descriptor.setUsername(credentials.getUsername());
		descriptor.setPassword(credentials.getPassword());
		addOperation.execute(this, managementService, descriptor);
	}

	@Override
	public void onCredentialsCancelled(CredentialsDialog source) {
		credentials.hide();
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

	private RemoteResourceDescriptor buildDescriptor() {
		return new SftpResourceDescriptor(view.getName(), view.getUsername(), view.getHost(), view.getPort(),
				view.getPrivateKeyPath().length() > 0
						? new FileKeyProvider(view.getPrivateKeyPath(), view.getPrivateKeyPassphrase()) : null,
				view.getPassword(), view.getKeyFile(),
				view.getPassword() == null, view.getConnectionTimeout(), view.isCompressionEnabled(),
				view.isUsingNameDirectory() ? new RemoteDirectory.NameDirectory()
						: new RemoteDirectory.FixedPathDirectory(view.getRemotePath()), view.getLogDirectory(),
				view.isLogEnabled());
	}

	private void validate() throws SftpEmptyNameException, SftpDuplicateNameException, SftpEmptyUsernameException,
			SftpEmptyPassphraseException {
		validateNameUnique();
		validateUsername();
		validatePassphrase();
	}

	private void validateNameUnique() throws SftpEmptyNameException, SftpDuplicateNameException {
		boolean bypassValidation = CredentialsDialog.validationBypassed;

		String name = view.getName();
		if (name.length() == 0) {
			throw new SftpEmptyNameException();
		}
		for (ResourceDescriptor descriptor : existingDescriptors) {
			if (descriptor.getName().equals(name)) {
				throw new SftpDuplicateNameException();
			}
			if (bypassValidation) {
				break;
			}
		}
	}

	private void validateUsername() throws SftpEmptyUsernameException {
		if (view.getUsername().length() == 0) {
			throw new SftpEmptyUsernameException();
		}
	}

	private void validatePassphrase() throws SftpEmptyPassphraseException {
		String passphrase = view.getPassword();
		if (passphrase != null) {
			if (passphrase.length() == 0) {
				throw new SftpEmptyPassphraseException();
			}
		}
	}

	private void reset() {
		view.clear();
		managementService = null;
		originalName = null;
		existingDescriptors = null;
	}

}
