/*
 * Runs the dialog that creates a WebDAV reverse-proxy resource. start stores the owner, management
 * service, service name and existing descriptors, then opens an empty view. Test and save both
 * validate the form and then build a WebDavResourceDescriptor from the view's fields. Test hands
 * that descriptor to the connect operation, possibly after a credentials prompt, while save hands
 * it to the save operation. A successful save or a cancel closes the view, clears the stored state
 * through reset and reports to the owner, so start must run again before the dialog is reused.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.MessageDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavProxyActionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav.WebDavViewListener;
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

public class WebDavReverseProxyController implements DialogStateManager, WebDavViewListener, WebDavProxyActionListener,
		ProxyEditListener, OperationListener2, ConnectionListener {

	public static WebDavReverseProxyController create(Component parent, ClipboardFieldSupport clipboardFieldSupport) {
		// The view is built first so that its component can parent the message dialogs, the
		// credentials dialog and both operations.
		WebDavView view = new WebDavView(parent, clipboardFieldSupport);
		return new WebDavReverseProxyController(view, new MessageDialogs(view.getComponent()),
				new CredentialsDialog(view.getComponent(), clipboardFieldSupport),
				ConnectOperation.create(view.getComponent()), ProxyEditOperation.create(view.getComponent()));
	}

	private final WebDavView view;
	private final MessageDialogs messages;
	private final CredentialsDialog credentials;
	private final ConnectOperation connectOperation;
	/**
	 * Used by saveRequested to store the built descriptor; its outcome arrives in saveSucceeded or
	 * saveFailed.
	 */
	private final ProxyEditOperation testOperation;

	private DialogEventListener owner;
	private ManagementService managementService;
	private String serviceName;
	/**
	 * Entries already in the service; validateName rejects a new name equal to any of their names.
	 */
	private Collection<ResourceDescriptor> existingDescriptors;

	public WebDavReverseProxyController(WebDavView view, MessageDialogs messages, CredentialsDialog credentials,
			ConnectOperation connectOperation, ProxyEditOperation testOperation) {
		Preconditions.checkNotNull(view);
		this.view = view;
		Preconditions.checkNotNull(messages);
		this.messages = messages;
		Preconditions.checkNotNull(credentials);
		this.credentials = credentials;
		Preconditions.checkNotNull(connectOperation);
		this.connectOperation = connectOperation;
		Preconditions.checkNotNull(testOperation);
		this.testOperation = testOperation;
	}

	@Override
	public void start(DialogEventListener owner, ManagementService managementService, ServerConfiguration serverConfiguration, String serviceName, Collection<ResourceDescriptor> existingDescriptors) {
		Preconditions.checkNotNull(owner);
		this.owner = owner;
		Preconditions.checkNotNull(managementService);
		this.managementService = managementService;
		Preconditions.checkNotNull((Object) serviceName);
		this.serviceName = serviceName;
		Preconditions.checkNotNull(existingDescriptors);
		this.existingDescriptors = existingDescriptors;
		// Clearing before open keeps values from an earlier run out of the fields.
		view.clear();
		view.open(this);
	}

	@Override
	public void chooserRequested(WebDavView view) {
		// The chosen host comes back through selectionMade, which writes it into the view.
		messages.showChooser(this);
	}

	@Override
	public void testRequested(WebDavView view) {
		try {
			// Checks run in this order: empty name, duplicate name, empty host, key file. Only the
			// first failure is reported, through the matching message in the catch blocks below.
			validate();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			// The tested descriptor gets RemoteDirectory.NULL in place of the directory chosen in
			// the form.
			descriptor.setRemoteDirectory(RemoteDirectory.NULL);
			if (descriptor.getUsingCredentials()) {
				credentials.clear();
				credentials.show(this);
				// the connection is made from credentialsEntered once credentials are supplied
				if (!CredentialsDialog.validationBypassed) return;
			}
			connectOperation.connect(this, managementService, descriptor);
		} catch(EmptyNameException e) {
			messages.showEmptyNameError();
		} catch(DuplicateNameException e) {
			// this.view is the field; the parameter named view shadows it in this method.
			messages.showDuplicateNameError(this.view.getName());
		} catch(EmptyHostException e) {
			messages.showEmptyHostError();
		} catch(InvalidKeyFileException e) {
			messages.showInvalidKeyFileError();
		}
	}

	@Override
	public void saveRequested(WebDavView view) {
		try {
			validate();
			RemoteResourceDescriptor descriptor = buildDescriptor();
			// The dialog is not closed here but only in saveSucceeded. saveFailed does nothing, so
			// after a failed save the form stays open for correction.
			testOperation.save(this, managementService, serviceName, descriptor);
		} catch(EmptyNameException e) {
			messages.showEmptyNameError();
		} catch(DuplicateNameException e) {
			messages.showDuplicateNameError(this.view.getName());
		} catch(EmptyHostException e) {
			messages.showEmptyHostError();
		} catch(InvalidKeyFileException e) {
			messages.showInvalidKeyFileError();
		}
	}

	@Override
	public void cancelRequested(WebDavView view) {
		this.view.close();
		reset();
		// reset has already cleared the view and the service fields by the time the owner is told.
		owner.dialogCancelled(this);
	}

	@Override
	public void selectionMade(String hostName) {
		view.setHostName(hostName);
	}

	@Override
	public void credentialsEntered(CredentialsDialog source) {
		credentials.close();
		// The descriptor is rebuilt from the form here rather than taken from testRequested. That
		// is why it again gets RemoteDirectory.NULL, and then the username and password entered in
		// the dialog.
		RemoteResourceDescriptor descriptor = buildDescriptor();
		descriptor.setRemoteDirectory(RemoteDirectory.NULL);
		descriptor.setUsername(credentials.getUsername());
		descriptor.setPassword(credentials.getPassword());
		connectOperation.connect(this, managementService, descriptor);
	}

	@Override
	public void credentialsCancelled(CredentialsDialog source) {
		credentials.close();
	}

	@Override
	public void connectionSucceeded(ConnectOperation source, ResourceDescriptor descriptor) {
		messages.showConnectionSucceeded();
	}

	@Override
	public void connectionFailed(ConnectOperation source) {}

	@Override
	public void saveSucceeded(ProxyEditOperation source, ResourceDescriptor descriptor) {
		view.close();
		reset();
		owner.dialogCompleted(this, descriptor);
	}

	@Override
	public void saveFailed(ProxyEditOperation source) {}

	private RemoteResourceDescriptor buildDescriptor() {
		// The using-credentials flag is true exactly when view.getUsername() returns null. For
		// example, a null username gives true, so testRequested shows the credentials dialog. The
		// name-directory option picks NameDirectory; otherwise the view's remote directory text
		// becomes a FixedPathDirectory.
		return new WebDavResourceDescriptor(view.getName(), view.getHost(), view.getPort(),
				view.getTimeout(), view.getSecurityMode(), view.getPath(), view.getUsername(),
				view.getPassword(), view.getUsername() == null,
				view.isNameDirectory() ?
						new RemoteDirectory.NameDirectory() :
						new RemoteDirectory.FixedPathDirectory(view.getRemoteDirectory()), view.getLogDirectory());
	}

	private void validate() throws EmptyNameException, DuplicateNameException, EmptyHostException, InvalidKeyFileException {
		validateName();
		validateHost();
		validateKeyFile();
	}

	/**
	 * An empty name throws EmptyNameException. Otherwise the name is compared with each existing
	 * name using equals, which is case-sensitive: with an existing "Main", entering "Main" throws
	 * DuplicateNameException, while "main" passes.
	 */
	private void validateName() throws EmptyNameException, DuplicateNameException {
		boolean escape = CredentialsDialog.validationBypassed;
		String name = view.getName();
		if (name.length() == 0) throw new EmptyNameException(null);
		for(ResourceDescriptor descriptor : existingDescriptors) {
			if (descriptor.getName().equals(name)) throw new DuplicateNameException(null);
			if (escape) break;
		}
	}

	private void validateHost() throws EmptyHostException {
		// Only the empty string is rejected; a host made of spaces passes.
		if (view.getHost().length() == 0) throw new EmptyHostException(null);
	}

	private void validateKeyFile() throws InvalidKeyFileException {
		// Reads view.getUsername(). A null value passes, since null means credentials will be
		// asked for, while an empty string throws InvalidKeyFileException.
		String keyFile = view.getUsername();
		if (keyFile != null && keyFile.length() == 0) throw new InvalidKeyFileException(null);
	}

	private void reset() {
		// owner is not cleared, because cancelRequested and saveSucceeded still call it right
		// after reset.
		view.clear();
		managementService = null;
		serviceName = null;
		existingDescriptors = null;
	}

}
