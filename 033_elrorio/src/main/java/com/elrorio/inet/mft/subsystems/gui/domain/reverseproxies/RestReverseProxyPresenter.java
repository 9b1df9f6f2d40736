/*
 * Drives the add/edit dialog for a REST reverse proxy, built by createPresenter, which wires a
 * model, view, credentials panel and add and edit operations around one parent component.
 * initialize stores the dialog callback, management service, original name and existing resources,
 * then clears and shows the model. The submit handlers run validateAll, build a
 * RestReverseProxyDescriptor from the model fields and pass it to the add or edit operation. The
 * add path may first detour through the credentials panel. initialize must run before any submit,
 * because reset, called on cancel and on update completion, nulls the per-session fields.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.resources.RestReverseProxyDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.operation.EditReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyOperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyModel;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyView;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyOpenListener;
import com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.rest.RestReverseProxyCloseListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class RestReverseProxyPresenter implements ReverseProxyActions, RestReverseProxyOpenListener, RestReverseProxyCloseListener, CredentialsPanelListener, ReverseProxyTaskListener, ReverseProxyOperationListener {

	private final RestReverseProxyModel context;
	private final RestReverseProxyView view;
	private final CredentialsPanel credentialsPanel;
	private final AddReverseProxyOperation addOperation;
	private final EditReverseProxyOperation editOperation;
	
	private ReverseProxyDialogCallback dialog;
	private ManagementService managementService;
	/**
	 * Name the resource had when the dialog opened; onEditSubmit passes it to the edit operation
	 * alongside the new descriptor, so the name field itself may change.
	 */
	private String originalName;
	/**
	 * Resources that validateName compares the entered name against.
	 */
	private Collection<ResourceDescriptor> existingResources;
	
	
	/**
	 * Every collaborator is created with the model's component as its parent.
	 */
	public static RestReverseProxyPresenter createPresenter(Component parent, ClipboardFieldSupport clientSide) {
		
		RestReverseProxyModel context = new RestReverseProxyModel(parent, clientSide);
		return new RestReverseProxyPresenter(
			context,
			new RestReverseProxyView(context.getComponent()),
			new CredentialsPanel(context.getComponent(), clientSide),
			AddReverseProxyOperation.create(context.getComponent()),
			EditReverseProxyOperation.create(context.getComponent())
		);
	}


	public RestReverseProxyPresenter(RestReverseProxyModel context,
			RestReverseProxyView view, CredentialsPanel credentials, AddReverseProxyOperation addOperation, EditReverseProxyOperation editOperation) {
		
		Debug.checkNotNull(context);
		this.context = context;
		Debug.checkNotNull(view);
		this.view = view;
		Debug.checkNotNull(credentials);
		this.credentialsPanel = credentials;
		Debug.checkNotNull(addOperation);
		this.addOperation = addOperation;
		Debug.checkNotNull(editOperation);
		this.editOperation = editOperation;
	}


	/**
	 * The model is cleared before it is shown, so no field values remain from an earlier session.
	 */
	public void initialize(ReverseProxyDialogCallback dialog, ManagementService managementService, ServerContext serverContext, String name, Collection<ResourceDescriptor> existingResources) {
		
		Debug.checkNotNull(dialog);
		this.dialog = dialog;
		Debug.checkNotNull(managementService);
		this.managementService = managementService;
		Debug.checkNotNull((Object) name);
		this.originalName = name;		
		Debug.checkNotNull(existingResources);
		this.existingResources = existingResources;
		
		context.clear();
		context.show(this);
	}
	
	
	//view events
	
	public void onOpen(RestReverseProxyModel model) {
		
		// Attaching here and detaching in onClose routes view events to this presenter only while
		// the model is open.
		view.attach(this);
	}

	public void onClose(RestReverseProxyModel model) {
		
		view.detach(this);
	}

	public void onAddSubmit(RestReverseProxyModel model) {
		
		// validateAll stops at the first failing check, so each submit shows at most one error.
		try {
			
			validateAll();
			
			RemoteResourceDescriptor descriptor = buildDescriptor();
			
			// This replaces the name or fixed-path directory that buildDescriptor chose; the edit
			// path keeps it.
			descriptor.setRemoteDirectory(RemoteDirectory.NULL);
			
			if (descriptor.getUsingCredentials()) {
				
				credentialsPanel.clear();
				credentialsPanel.show(this);
				
				// When the flag is 0 the add is deferred to onCredentialsAccepted; otherwise it
				// runs at once with the model's own username and password.
				if (CredentialsPanel.controlFlag == 0) return;
			}
			
			addOperation.execute(this, managementService, descriptor);
		}
		catch (DuplicateNameException nameException) { view.showNameRequiredError(); }
		catch (PartnerAliasException partnerException) { view.showNameExistsError(context.getName()); }
		catch (EmptyNameException nameException) { view.showHostRequiredError(); }
		catch (EmptyHostException hostException) { view.showUsernameRequiredError(); }
		catch (PartnerHostException hostException) { view.showPasswordRequiredError(); }
	}

	public void onEditSubmit(RestReverseProxyModel model) {
		
		try {
			
			validateAll();
			
			RemoteResourceDescriptor descriptor = buildDescriptor();
			// Unlike the add path, no credentials prompt is shown.
			editOperation.execute(this, managementService, originalName, descriptor);
		}
		catch (DuplicateNameException nameException) { view.showNameRequiredError(); }
		catch (PartnerAliasException partnerException) { view.showNameExistsError(context.getName()); }
		catch (EmptyNameException nameException) { view.showHostRequiredError(); }
		catch (EmptyHostException hostException) { view.showUsernameRequiredError(); }
		catch (PartnerHostException hostException) { view.showPasswordRequiredError(); }
	}

	public void onCancel(RestReverseProxyModel model) {
		
		// The model is hidden before reset clears it, and the dialog callback is told last.
		context.hide();
		reset();
		dialog.cancelled(this);		
	}

	public void onUrlChanged(String url) {
		
		context.setUrl(url);
	}


	public void onPathChanged(String path) {
		
		context.setPath(path);
	}


	//credentials panel events
	
	public void onCredentialsAccepted(CredentialsPanel credentials) {
		
		credentialsPanel.hide();
		
		// The descriptor is rebuilt from the model's current fields without re-running validation,
		// then the panel's username and password override the model's.
		RemoteResourceDescriptor descriptor = buildDescriptor();
		descriptor.setRemoteDirectory(RemoteDirectory.NULL);
		descriptor.setUsername(credentialsPanel.getUsername());
		descriptor.setPassword(credentialsPanel.getPassword());
		addOperation.execute(this, managementService, descriptor);
	}

	public void onCredentialsCancelled(CredentialsPanel credentials) {
		
		// Only the panel closes; no add runs and the dialog stays open for another submit.
		credentialsPanel.hide();		
	}


	//add operation events
	
	public void onCreateComplete(AddReverseProxyOperation operation, ResourceDescriptor desciptor) {
		
		// The dialog is neither hidden nor reset here, and the callback is not notified, unlike
		// onUpdateComplete.
		view.showOperationCompleted();
	}

	public void onCreateStarted(AddReverseProxyOperation operation) {
	}


	//edit operation events
	
	public void onUpdateComplete(EditReverseProxyOperation operation, ResourceDescriptor descriptor) {
		
		// Same hide, reset, notify order as onCancel, but the saved descriptor is passed to the
		// callback.
		context.hide();
		reset();
		dialog.saved(this, descriptor);
	}

	public void onUpdateStarted(EditReverseProxyOperation operation) {
	}
	
	
	//helpers

	private RemoteResourceDescriptor buildDescriptor() {
		
		// A FileKeyProvider is built only for a non-empty key path, otherwise null is passed. The
		// directory is a NameDirectory or a FixedPathDirectory on the model's directory path.
		return new RestReverseProxyDescriptor(
			context.getName(),
			context.getHost(),
			context.getPort(),
			context.getUrl(),
			context.getTimeout(),
			context.getKeyPath().length() > 0 ? new FileKeyProvider(context.getKeyPath(), context.getKeyPassword()) : null,
			context.getUsername(),
			context.getPassword(),
			context.getPath(),
			context.getPassword() == null,
			context.isUsingNameDirectory() ? new RemoteDirectory.NameDirectory() : new RemoteDirectory.FixedPathDirectory(context.getDirectoryPath()),
			context.getOptions(), 
			context.getProperties()
		);
	}
	
	/**
	 * Checks name, host, username and password in that order; each throws the exception caught in
	 * the submit handlers.
	 */
	private void validateAll() throws DuplicateNameException, PartnerAliasException, EmptyNameException, EmptyHostException, PartnerHostException {
		
		validateName();
		validateHost();
		validatePath();
		validateKeyPath();
	}

	private void validateName() throws DuplicateNameException, PartnerAliasException {
		
		// When controlFlag is nonzero, the loop stops after the first existing resource. For
		// example, with existing names "a" and "b" and entered name "b", only "a" is compared and
		// no exception is thrown. When the flag is 0, all resources are compared.
		int flag = CredentialsPanel.controlFlag;
		
		String name = context.getName();
		// An empty name raises DuplicateNameException, which the submit handlers show as
		// showNameRequiredError.
		if (name.length() == 0) throw new DuplicateNameException(null);
		for (ResourceDescriptor descriptor : existingResources) {
			
			if (descriptor.getName().equals(name)) throw new PartnerAliasException(null);
			
			if (flag != 0) break;
		}
	}
	
	private void validateHost() throws EmptyNameException {
		
		if (context.getHost().length() == 0) throw new EmptyNameException(null);
	}

	private void validatePath() throws EmptyHostException {

		// Requires a non-empty username from the model.
		if (context.getUsername().length() == 0) throw new EmptyHostException(null);		
	}

	private void validateKeyPath() throws PartnerHostException {
		
		String keyPath = context.getPassword();
		// A null password passes; only an empty non-null one fails.
		if (keyPath != null && keyPath.length() == 0) throw new PartnerHostException(null);
	}
	
	/**
	 * Leaves the dialog callback and view in place; initialize must be called again before the
	 * next submit.
	 */
	private void reset() {
		
		context.clear();
		managementService = null;
		originalName = null;
		existingResources = null;
	}
}
