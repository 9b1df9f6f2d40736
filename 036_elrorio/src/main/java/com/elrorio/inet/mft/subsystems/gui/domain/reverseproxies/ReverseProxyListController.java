/*
 * Keeps a domain's list of reverse-proxy resource descriptors and connects the list panel to the
 * dialogs and background operations that add, edit, test and remove entries. initialize reads the
 * domain's descriptors, or starts an empty list, and publishes them to the shared DomainLists
 * summary and the domain owner. It then hands itself to the view. After that, each view request
 * opens a dialog or starts an operation, and the matching callback changes the list in place,
 * redraws the view and notifies the owner. dispose drops all per-domain state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ActionRegistry;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainComponent;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.ConnectOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener2;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveResourceOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ResourceRemoveListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.ListUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.resources.ResourceDescriptor;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ReverseProxyListController implements DomainComponent, DomainEditorListener, ProxyRemovalListener,
		ResourceAddListener, ResourceEditListener, ProxyEditListener, OperationListener2, ResourceRemoveListener {

	/**
	 * Builds the controller with new dialogs and operations, all parented to the given component;
	 * the add, edit and credentials dialogs share the one clipboard support.
	 */
	public static ReverseProxyListController create(Component parent, ClipboardFieldSupport clipboardFieldSupport, ReverseProxyPanel view) {
		return new ReverseProxyListController(view, new ReverseProxyDialogs(parent),
				ReverseProxyPanelSwitcher.create(parent, clipboardFieldSupport),
				ReverseProxyDispatcher.create(parent, clipboardFieldSupport),
				new CredentialsDialog(parent, clipboardFieldSupport),
				ConnectOperation.create(parent), RemoveResourceOperation.create(parent));
	}

	private final ReverseProxyPanel view;
	/**
	 * Used here both to confirm a removal and to show a message from connectionSucceeded.
	 */
	private final ReverseProxyDialogs resourceEditor;
	/**
	 * Opened by addRequested with the current descriptor list; its result comes back through
	 * onAddCompleted or onAddCancelled.
	 */
	private final ReverseProxyPanelSwitcher addDialog;
	/**
	 * Opened by editRequested; its result comes back through onResourceEdited, which stores it at
	 * editIndex.
	 */
	private final ReverseProxyDispatcher editDialog;
	private final CredentialsDialog credentials;
	private final ConnectOperation connectOperation;
	private final RemoveResourceOperation removeOperation;

	/**
	 * Told once when the component is attached and again after every list change; null after
	 * dispose.
	 */
	private DomainCallback domainOwner;
	private ManagementService managementService;
	private ServerConfiguration userContext;
	private String domainName;
	/**
	 * Its resource collection is replaced with descriptors each time notifyChanged runs.
	 */
	private DomainLists summary;
	/**
	 * Filled by initialize and changed in place by add, edit and remove. Each change is followed by
	 * refreshView and notifyChanged.
	 */
	private List<ResourceDescriptor> descriptors;
	/**
	 * Copy made by testRequested and kept until onCredentialsAccepted, so the entered username and
	 * password are applied to the same descriptor that is then connected.
	 */
	private RemoteResourceDescriptor pendingDescriptor;
	/**
	 * Set by editRequested and read by onResourceEdited without a bounds check; if the list
	 * changes between the two calls, the edited result is written to whatever entry then sits at
	 * this position.
	 */
	private int editIndex;

	public ReverseProxyListController(ReverseProxyPanel view, ReverseProxyDialogs resourceEditor, ReverseProxyPanelSwitcher addDialog, ReverseProxyDispatcher editDialog, CredentialsDialog credentials, ConnectOperation connectOperation, RemoveResourceOperation removeOperation) {
		Preconditions.checkNotNull(view);
		this.view = view;
		Preconditions.checkNotNull(resourceEditor);
		this.resourceEditor = resourceEditor;
		Preconditions.checkNotNull(addDialog);
		this.addDialog = addDialog;
		Preconditions.checkNotNull(editDialog);
		this.editDialog = editDialog;
		Preconditions.checkNotNull(credentials);
		this.credentials = credentials;
		Preconditions.checkNotNull(connectOperation);
		this.connectOperation = connectOperation;
		Preconditions.checkNotNull(removeOperation);
		this.removeOperation = removeOperation;
	}

	@Override
	public void initialize(DomainCallback domainOwner, ManagementService managementService, ActionRegistry actionRegistry, ServerConfiguration userContext, DomainDescriptor descriptor, DomainStatistics statistics, DomainLists summary) {
		Preconditions.checkNotNull(domainOwner);
		this.domainOwner = domainOwner;
		Preconditions.checkNotNull(managementService);
		this.managementService = managementService;
		Preconditions.checkNotNull(userContext);
		this.userContext = userContext;
		// descriptor itself is not checked before its name is read here and its services are read
		// in loadDescriptors.
		domainName = descriptor.getName();
		Preconditions.checkNotNull(summary);
		this.summary = summary;
		// The list must exist before notifyChanged publishes it and refreshView draws it. The view
		// gets its controller before it is filled, and componentAttached comes last, once setup is
		// complete.
		loadDescriptors(descriptor);
		notifyChanged();
		view.setController(this);
		refreshView();
		domainOwner.componentAttached(this);
	}

	/**
	 * Drops all state taken in initialize. initialize must be called again before the component is used.
	 */
	@Override
	public void dispose() {
		view.clearResources();
		domainOwner = null;
		managementService = null;
		userContext = null;
		domainName = null;
		summary = null;
		descriptors = null;
		pendingDescriptor = null;
	}

	/**
	 * The list does not use statistics, so this call does nothing.
	 */
	@Override
	public void updateStatistics(DomainStatistics statistics) {}

	@Override
	public void refresh() {}

	@Override
	public void testRequested(ReverseProxyPanel source, ResourceDescriptor descriptor) {
		// The test works on a copy with RemoteDirectory.NULL as its directory, so the listed entry
		// is never changed by a test. A descriptor that is not a RemoteResourceDescriptor fails
		// this cast with ClassCastException.
		pendingDescriptor = ((RemoteResourceDescriptor)descriptor).copy();
		pendingDescriptor.setRemoteDirectory(RemoteDirectory.NULL);
		if (pendingDescriptor.getUsingCredentials()) {
			credentials.clear();
			credentials.show(this);
			// the connection is made from credentialsEntered once credentials are supplied
			if (!CredentialsDialog.validationBypassed) return;
		}
		connectOperation.connect(this, managementService, pendingDescriptor);
	}

	@Override
	public void addRequested(ReverseProxyPanel source) {
		// The dialog receives the live list object. The list itself only grows when onAddCompleted
		// runs.
		addDialog.initialize(this, managementService, userContext, domainName, descriptors);
	}

	@Override
	public void editRequested(ReverseProxyPanel source, ResourceDescriptor descriptor, int index) {
		editIndex = index;
		editDialog.open(this, managementService, userContext, domainName, (RemoteResourceDescriptor)descriptor);
	}

	@Override
	public void removeRequested(ReverseProxyPanel source, ResourceDescriptor descriptor) {
		// Removal starts with a confirmation. Only onRemovalConfirmed starts the remove operation,
		// and the list changes only once resourceRemoved reports success.
		resourceEditor.confirmRemoval(this, descriptor);
	}

	@Override
	public void onMessageClosed() {}

	@Override
	public void onRemovalConfirmed(ResourceDescriptor descriptor) {
		removeOperation.remove(this, managementService, domainName, descriptor);
	}

	@Override
	public void onRemovalCancelled() {}

	@Override
	public void dialogClosed() {}

	@Override
	public void onAddCancelled(ReverseProxyPanelSwitcher source) {}

	@Override
	public void onAddCompleted(ReverseProxyPanelSwitcher source, ResourceDescriptor descriptor) {
		// Appended at the end. Nothing here rejects an entry that equals one already in the list.
		descriptors.add(descriptor);
		refreshView();
		notifyChanged();
	}

	@Override
	public void onResourceEditCancelled(ReverseProxyDispatcher source) {}

	@Override
	public void onResourceEdited(ReverseProxyDispatcher source, ResourceDescriptor descriptor) {
		// Replaces the entry at editIndex; an index outside 0 to size-1 throws
		// IndexOutOfBoundsException.
		descriptors.set(editIndex, descriptor);
		refreshView();
		notifyChanged();
	}

	@Override
	public void onCredentialsAccepted(CredentialsDialog source) {
		credentials.close();
		// Fills the copy prepared by testRequested with the entered username and password before
		// the connection is started.
		pendingDescriptor.setUsername(credentials.getUsername());
		pendingDescriptor.setPassword(credentials.getPassword());
		connectOperation.connect(this, managementService, pendingDescriptor);
	}

	@Override
	public void onCredentialsCancelled(CredentialsDialog source) {
		credentials.close();
	}

	@Override
	public void connectionSucceeded(ConnectOperation source, ResourceDescriptor descriptor) {
		resourceEditor.showError(this);
	}

	@Override
	public void connectionFailed(ConnectOperation source) {}

	@Override
	public void resourceRemoved(RemoveResourceOperation source, ResourceDescriptor descriptor) {
		// List.remove(Object) drops the first element equal to the reported descriptor. If none
		// matches, the list stays as it was, but the view and owner are still refreshed.
		descriptors.remove(descriptor);
		refreshView();
		notifyChanged();
	}

	@Override
	public void resourceRemovalFailed(RemoveResourceOperation source) {}

	private void loadDescriptors(DomainDescriptor descriptor) {
		// A domain without a ResourceServiceDescriptor starts with an empty LinkedList, so the
		// later add, set and remove calls have a list to work on.
		ResourceServiceDescriptor resourceServiceDescriptor = (ResourceServiceDescriptor)descriptor.findServiceDescriptor(ResourceServiceDescriptor.class);
		descriptors = resourceServiceDescriptor != null ? ListUtils.toList(resourceServiceDescriptor.getDescriptors()) : new LinkedList<ResourceDescriptor>();
	}

	private void refreshView() {
		// The view is given the same list object the controller changes.
		view.setResources(descriptors);
	}

	private void notifyChanged() {
		// The raw Collection cast passes the list to setResources without a generic type check.
		summary.setResources((Collection) descriptors);
		domainOwner.componentChanged(this);
	}

}
