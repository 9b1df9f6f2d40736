package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AS2ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.AS2ServiceDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.AS2ServiceView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.as2.AS2ServiceViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class AS2ServiceWizard implements DialogLauncher, AS2ServiceViewListener, OperationListener {

    public static AS2ServiceWizard create(Component component, ClipboardFieldSupport clipboardFieldSupport) {
        AS2ServiceView wizardView = new AS2ServiceView(component);
        return new AS2ServiceWizard(wizardView, new AS2ServiceDialog(wizardView.getWindow()), ServiceOperation.create(wizardView.getWindow()));
    }

    private final AS2ServiceView wizardView;
    private final AS2ServiceDialog errorReporter;
    private final ServiceOperation serviceCreator;

    private ServiceCallback callback;
    private ManagementService managementService;
    private ServerConfiguration licenseContext;
    private String serviceName;
    private Collection<ServiceDescriptor> existingServices;

    public AS2ServiceWizard(AS2ServiceView wizardView, AS2ServiceDialog errorReporter, ServiceOperation serviceCreator) {
        Preconditions.checkNotNull(wizardView);
        this.wizardView = wizardView;
        Preconditions.checkNotNull(errorReporter);
        this.errorReporter = errorReporter;
        Preconditions.checkNotNull(serviceCreator);
        this.serviceCreator = serviceCreator;
    }

    @Override
    public void launch(ServiceCallback callback, ManagementService managementService, ServerConfiguration licenseContext, String serviceName,
                       DomainLists domainLists,
                       Collection<ServiceDescriptor> existingServices) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(licenseContext);
        this.licenseContext = licenseContext;
        Preconditions.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;
        Preconditions.checkNotNull(existingServices);
        this.existingServices = existingServices;
        wizardView.clear();
        wizardView.show(this);
    }

    @Override
    public void submit(AS2ServiceView dialog) {
        try {
            validate();
            ServiceDescriptor descriptor = buildDescriptor();
            serviceCreator.execute(this, managementService, serviceName, descriptor);
        } catch (ServiceNotAllowedException e) {
            errorReporter.showLicenseError(licenseContext.getServerInfo().getLicense().getType());
        } catch (DuplicateServiceException e) {
            errorReporter.showDuplicateError();
        }
    }

    @Override
    public void cancel(AS2ServiceView dialog) {
        wizardView.close();
        reset();
        callback.onCancelled(this);
    }

    @Override
    public void onOperationFinished(ServiceOperation operation) {
    }

    @Override
    public void onServiceCreated(ServiceOperation operation, ServiceDescriptor descriptor) {
        wizardView.close();
        reset();
        callback.onServiceCreated(this, descriptor);
    }

    private ServiceDescriptor buildDescriptor() {
        return new AS2ServiceDescriptor(wizardView.getPrimaryValue(), wizardView.getSecondaryValue());
    }

    private void validate() throws ServiceNotAllowedException, DuplicateServiceException {
        boolean stop = TaggedPropertiesDialog.disabled;
        if (!licenseContext.getServerInfo().allowsDescriptor(AS2ServiceDescriptor.class)) {
            throw new ServiceNotAllowedException(null);
        } else {
            for (ServiceDescriptor d : existingServices) {
                if (AS2ServiceDescriptor.class.equals(d.getClass())) {
                    throw new DuplicateServiceException(null);
                } else if (stop) {
                    break;
                }
            }
        }
    }

    private void reset() {
        wizardView.clear();
        managementService = null;
        serviceName = null;
        existingServices = null;
    }
}
