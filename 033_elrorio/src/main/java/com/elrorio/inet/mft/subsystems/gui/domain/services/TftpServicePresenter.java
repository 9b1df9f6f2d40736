package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.tftp.TftpServiceMessages;
import com.elrorio.inet.mft.subsystems.gui.domain.services.tftp.TftpServiceView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.tftp.TftpServiceViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationFactory;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationHandler;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;
import java.util.Collection;

public class TftpServicePresenter implements ServiceSetup, TftpServiceViewListener, ServiceOperationHandler {

    private final TftpServiceView tftpView;
    private final TftpServiceMessages tftpFacade;
    private final ServiceOperationFactory listener;

    private ServiceEditorListener domain;
    private ManagementService managementService;
    private ServerContext serverContext;
    private String name;
    private Collection<ServiceDescriptor> serviceDescriptors;

    public static TftpServicePresenter create(Component parent, ClipboardFieldSupport clipboard) {
        TftpServiceView tftpView = new TftpServiceView(parent);
        return new TftpServicePresenter(tftpView, new TftpServiceMessages(tftpView.getComponent()), ServiceOperationFactory.create(tftpView.getComponent()));
    }

    public TftpServicePresenter(TftpServiceView tftpView, TftpServiceMessages tftpFacade, ServiceOperationFactory listener) {
        Debug.assertNotNull(tftpView);
        this.tftpView = tftpView;
        Debug.assertNotNull(tftpFacade);
        this.tftpFacade = tftpFacade;
        Debug.assertNotNull(listener);
        this.listener = listener;
    }

    public void startEdit(ServiceEditorListener domain, ManagementService managementService, ServerContext serverContext, String name, DomainLists domainDescriptorHolder, Collection<ServiceDescriptor> serviceDescriptors) {
        Debug.assertNotNull(domain);
        this.domain = domain;
        Debug.assertNotNull(managementService);
        this.managementService = managementService;
        Debug.assertNotNull(serverContext);
        this.serverContext = serverContext;
        Debug.assertNotNull((Object) name);
        this.name = name;
        Debug.assertNotNull(serviceDescriptors);
        this.serviceDescriptors = serviceDescriptors;

        if (domainDescriptorHolder.getOptions().isEmpty()) {
            tftpFacade.showNoOptionsError();
            reset();
            this.domain.onSetupCancelled(this);
            if (!FeatureFlags.fallThrough) {
                return;
            }
        }

        tftpView.setAddresses(serverContext.getServer().getInetAddresses());
        tftpView.setOptions(domainDescriptorHolder.getOptions());
        tftpView.clear();
        tftpView.show(this);
    }

    public void submit(TftpServiceView tftpView) {
        try {
            validateInput();
            ServiceDescriptor descriptor = buildDescriptor();
            listener.execute(this, managementService, name, descriptor);
        } catch (ServiceSaveException e) {
            tftpFacade.showHostRequiredError();
        } catch (ServiceNotLicensedException e) {
            tftpFacade.showLicenseError(serverContext.getServer().getLicense().getType());
        }
    }

    public void onCancel(TftpServiceView view) {
        tftpView.close();
        reset();
        domain.onSetupCancelled(this);
    }

    public void onAccepted(ServiceOperationFactory listener, ServiceDescriptor serviceDescriptor) {
        tftpView.close();
        reset();
        domain.onSetupCompleted(this, serviceDescriptor);
    }

    public void onShown(ServiceOperationFactory listener) {
    }

    private void validateInput() throws ServiceSaveException, ServiceNotLicensedException {
        if (tftpView.getHost().length() == 0) {
            throw new ServiceSaveException();
        }
        if (!serverContext.getServer().allowsDescriptor(TftpServiceDescriptor.class)) {
            throw new ServiceNotLicensedException();
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new TftpServiceDescriptor(new TransportAddress(tftpView.getHost(), tftpView.getPort()), tftpView.getSelectedOption());
    }

    private void reset() {
        tftpView.clear();
        managementService = null;
        name = null;
        serviceDescriptors = null;
    }
}
