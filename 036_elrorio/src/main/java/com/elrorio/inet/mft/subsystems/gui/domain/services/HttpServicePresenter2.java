package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpErrorDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpPanelListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class HttpServicePresenter2 implements DialogLauncher, HttpPanelListener, OperationListener {
    private final HttpPanel httpPanel;
    private final HttpErrorDialogs httpErrorDialogs;
    private final ServiceOperation operationRunner;
    private ServiceCallback parentListener;
    private ManagementService managementService;
    private ServerConfiguration domainEditor;
    private String domainName;
    private Collection<ServiceDescriptor> serviceDescriptors;

    public static HttpServicePresenter2 create(Component parent, ClipboardFieldSupport domainList) {
        HttpPanel httpPanel = new HttpPanel(parent);
        return new HttpServicePresenter2(httpPanel, new HttpErrorDialogs(httpPanel.getDialog()), ServiceOperation.create(httpPanel.getDialog()));
    }

    public HttpServicePresenter2(HttpPanel httpPanel, HttpErrorDialogs httpErrorDialogs, ServiceOperation operationRunner) {
        Preconditions.checkNotNull(httpPanel);
        this.httpPanel = httpPanel;
        Preconditions.checkNotNull(httpErrorDialogs);
        this.httpErrorDialogs = httpErrorDialogs;
        Preconditions.checkNotNull(operationRunner);
        this.operationRunner = operationRunner;
    }

    @Override
    public void launch(ServiceCallback parentListener, ManagementService managementService, ServerConfiguration domainEditor, String domainName, DomainLists domainLists, Collection<ServiceDescriptor> serviceDescriptors) {
        Preconditions.checkNotNull(parentListener);
        this.parentListener = parentListener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(domainEditor);
        this.domainEditor = domainEditor;
        Preconditions.checkNotNull((Object) domainName);
        this.domainName = domainName;
        Preconditions.checkNotNull(serviceDescriptors);
        this.serviceDescriptors = serviceDescriptors;
        httpPanel.clear();
        httpPanel.open(this);
    }

    @Override
    public void onAdd(HttpPanel httpPanel) {
        try {
            checkNoDuplicate();
            ServiceDescriptor descriptor = buildDescriptor();
            operationRunner.run(this, managementService, domainName, descriptor);
        } catch (EmptySelectionException e) {
            httpErrorDialogs.showServiceExistsError();
        }
    }

    @Override
    public void onCancel(HttpPanel httpPanel) {
        this.httpPanel.close();
        reset();
        parentListener.onCancelled(this);
    }

    @Override
    public void onOperationStarted(ServiceOperation serviceOperation) {
    }

    @Override
    public void onSaved(ServiceOperation serviceOperation, ServiceDescriptor serviceDescriptor) {
        httpPanel.close();
        reset();
        parentListener.onServiceAdded(this, serviceDescriptor);
    }

    private ServiceDescriptor buildDescriptor() {
        return new HttpServiceDescriptor(httpPanel.getHost(), httpPanel.getPort());
    }

    private void checkNoDuplicate() throws EmptySelectionException {
        boolean stopEarly = TaggedPropertiesDialog.stopEarly;
        for (ServiceDescriptor descriptor : this.serviceDescriptors) {
            if (HttpServiceDescriptor.class.equals(descriptor.getClass())) {
                throw new EmptySelectionException();
            }
            if (stopEarly) {
                break;
            }
        }
    }

    private void reset() {
        httpPanel.clear();
        managementService = null;
        domainName = null;
        serviceDescriptors = null;
    }
}
