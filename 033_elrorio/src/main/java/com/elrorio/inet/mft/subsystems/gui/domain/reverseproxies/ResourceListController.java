/*
 * Keeps the working list of resource descriptors for one domain and keeps the model, the domain
 * list view and the DomainController in step with it. initialize loads the list from the domain's
 * ResourceServiceDescriptor, publishes it and attaches to the controller. Add, edit and remove
 * operations report back through listener callbacks that change the list, after which updateView
 * refreshes the model and notifyChanged refreshes the list view and tells the controller.
 * Confirming in the model saves a copy of the chosen descriptor, prompting for credentials first
 * when they are needed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.descriptors.ResourceServiceDescriptor;
import com.elrorio.inet.mft.resources.RemoteResourceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.AboutEvent;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainController;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainListener;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.operation.AddReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.RemoveReverseProxyOperation;
import com.elrorio.inet.mft.subsystems.gui.operation.ResourceRemoveListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ReverseProxyTaskListener;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.gui.clipboard.ClipboardHandler;
import com.elrorio.util.resources.ResourceDescriptor;
import com.elrorio.util.Debug;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ResourceListController
        implements DomainListener, ReverseProxyListener, ProxyEditorListener, ResourceListStateListener, ReverseProxyEditListener, CredentialsPanelListener, ReverseProxyTaskListener,
        ResourceRemoveListener {

    private final ReverseProxyModel controller;
    private final ResourceErrorView detailsView;
    private final ResourceAddDialog addAction;
    private final ReverseProxyTarget editAction;
    private final CredentialsPanel credentials;
    private final AddReverseProxyOperation saveAction;
    private final RemoveReverseProxyOperation deleteAction;
	private DomainController listener;
	private ManagementService managementService;
	private ServerContext context;
	private String name;
	private DomainLists listView;
	/**
	 * Mutable working list; add, set and remove are applied to it directly, so loadDescriptors
	 * must supply a modifiable list.
	 */
	private List<ResourceDescriptor> descriptors;
	/**
	 * Held between onConfirm and onCredentialsAccepted while the credentials prompt is open.
	 */
	private RemoteResourceDescriptor workingDescriptor;
	/**
	 * Set by onConfirmWithCode and used by resourceSaved to pick the entry to replace.
	 */
	private int editIndex;

	public static ResourceListController create(Component parent, ClipboardHandler clipboard, ReverseProxyModel model) {
		return new ResourceListController(model, new ResourceErrorView(parent), ResourceAddDialog.create(parent, clipboard), ReverseProxyTarget.create(parent, clipboard),
				new CredentialsPanel(parent, clipboard), AddReverseProxyOperation.create(parent), RemoveReverseProxyOperation.create(parent));
    }

    public ResourceListController(ReverseProxyModel controller, ResourceErrorView detailsView, ResourceAddDialog addAction, ReverseProxyTarget editAction, CredentialsPanel credentials,
                                  AddReverseProxyOperation saveAction, RemoveReverseProxyOperation deleteAction) {
        Debug.checkNotNull(controller);
        this.controller = controller;
	    Debug.checkNotNull(detailsView);
	    this.detailsView = detailsView;
        Debug.checkNotNull(addAction);
        this.addAction = addAction;
        Debug.checkNotNull(editAction);
        this.editAction = editAction;
        Debug.checkNotNull(credentials);
        this.credentials = credentials;
        Debug.checkNotNull(saveAction);
        this.saveAction = saveAction;
        Debug.checkNotNull(deleteAction);
	    this.deleteAction = deleteAction;
    }

	public void initialize(DomainController listener, ManagementService managementService, AboutEvent aboutEvent, ServerContext context, DomainDescriptor descriptor, DomainStatistics statistics,
                           DomainLists listView) {
		Debug.checkNotNull(listener);
        this.listener = listener;
        Debug.checkNotNull(managementService);
		this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
		name = descriptor.getName();
        Debug.checkNotNull(listView);
		this.listView = listView;
		// listener and listView are assigned first because notifyChanged uses both; the model
		// listener is set before updateView fills the model, and attaching to the DomainController
		// comes last.
		loadDescriptors(descriptor);
		notifyChanged();
        controller.setListener(this);
        updateView();
        listener.attach(this);
    }

    /**
     * Clears the model and the session fields; editIndex keeps its last value.
     */
    public void reset() {
        controller.clear();
        listener = null;
        managementService = null;
        context = null;
        name = null;
        listView = null;
        descriptors = null;
        workingDescriptor = null;
    }

    public void onStatisticsUpdated(DomainStatistics domainStatistics) {
    }

    public void onDomainChanged() {
    }

    public void onConfirm(ReverseProxyModel dialog, ResourceDescriptor value) {
	    // Later changes go to the object copy() returns, and the saved descriptor carries
	    // RemoteDirectory.NULL.
	    workingDescriptor = ((RemoteResourceDescriptor) value).copy();
	    workingDescriptor.setRemoteDirectory(RemoteDirectory.NULL);
	    // With credentials in use the panel is shown; if static CredentialsPanel.mode is 0 the
	    // method returns and onCredentialsAccepted saves workingDescriptor, otherwise the save
	    // below also runs at once.
	    if (workingDescriptor.getUsingCredentials()) {
		    credentials.show();
		    credentials.setListener(this);
		    // the credentials dialog continues the operation once accepted
		    if (CredentialsPanel.mode == 0) return;
	    }
	    saveAction.execute(this, managementService, workingDescriptor);
    }

    /**
     * Starts the add dialog with the current list, the domain name and the context.
     */
    public void onCancel(ReverseProxyModel dialog) {
        addAction.execute(this, managementService, context, name, descriptors);
    }

    /**
     * The code is kept as the list index to replace when the edit dialog reports resourceSaved.
     */
    public void onConfirmWithCode(ReverseProxyModel dialog, ResourceDescriptor value, int code) {
        editIndex = code;
	    editAction.execute(this, managementService, context, name, (RemoteResourceDescriptor) value);
    }

	public void onError(ReverseProxyModel dialog, ResourceDescriptor value) {
		detailsView.showError(this, value);
    }

    /**
     * A selection from the editor starts removal of that descriptor from the named domain.
     */
    public void onSelected(ResourceDescriptor value) {
        deleteAction.execute(this, managementService, name, value);
    }

    public void onCancel() {
    }

    public void onSaved() {
    }

    public void onClose() {
    }

    public void onItemAdded(ResourceAddDialog dialog, ResourceDescriptor descriptor) {
        descriptors.add(descriptor);
        updateView();
        notifyChanged();
    }

    public void onAddCancelled(ResourceAddDialog dialog) {
    }

    public void resourceSaved(ReverseProxyTarget dialog, ResourceDescriptor value) {
        // Throws IndexOutOfBoundsException when editIndex is outside the list; for example, with
        // three entries, edit index 2 and one entry removed since the edit began, set(2) fails on
        // a list of size 2.
        descriptors.set(editIndex, value);
        updateView();
        notifyChanged();
    }

    public void editCancelled(ReverseProxyTarget dialog) {
    }

    /**
     * Fills the held copy with the entered credentials before saving; the copy already carries
     * RemoteDirectory.NULL from onConfirm.
     */
    public void onCredentialsAccepted(CredentialsPanel credentialsPasssword) {
        credentials.hide();
	    workingDescriptor.setUsername(credentials.getUsername());
	    workingDescriptor.setPassword(credentials.getPassword());
	    saveAction.execute(this, managementService, workingDescriptor);
    }

    public void onCredentialsCancelled(CredentialsPanel credentialsPasssword) {
        credentials.hide();
    }

    /**
     * A completed save only shows the details view; the list itself is not changed here.
     */
    public void onSaved(AddReverseProxyOperation dialog, ResourceDescriptor value) {
	    detailsView.show(this);
    }

    public void onSaveCancelled(AddReverseProxyOperation dialog) {
    }

    public void onItemRemoved(RemoveReverseProxyOperation dialog, ResourceDescriptor value) {
        // List.remove drops the first entry equal to value; if none matches, the list is unchanged
        // but the views are still refreshed.
        descriptors.remove(value);
        updateView();
        notifyChanged();
    }

    public void onRemoveCancelled(RemoveReverseProxyOperation dialog) {
    }

    private void loadDescriptors(DomainDescriptor descriptor) {
		ResourceServiceDescriptor serviceDescriptor = (ResourceServiceDescriptor) descriptor.findServiceDescriptor(ResourceServiceDescriptor.class);
		// Without a ResourceServiceDescriptor the domain starts with an empty LinkedList.
		descriptors = serviceDescriptor != null ? CollectionUtils.copyToList(serviceDescriptor.getDescriptors()) : new LinkedList<ResourceDescriptor>();
	}
	
	private void updateView() {
		controller.setDescriptors(descriptors);
    }

    /**
     * Requires initialize to have set listView and listener; after reset both are null.
     */
    private void notifyChanged() {
        listView.setResources((Collection) descriptors);
        listener.onListChanged(this);
    }

}
