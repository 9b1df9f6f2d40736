package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.TftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.tftp.TftpServiceListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.tftp.TftpServiceModel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.tftp.TftpServiceView;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;
import java.util.Collection;

public class TftpServicePresenter2 implements DialogLauncher, TftpServiceListener, OperationListener {

    private final TftpServiceView view;
    private final TftpServiceModel model;
    private final ServiceOperation operation;

    private ServiceCallback callback;
    private ManagementService managementService;
    private ServerConfiguration guiContext;
    private String serviceName;
    private Collection<ServiceDescriptor> descriptors;

    public static TftpServicePresenter2 create(Component parent, ClipboardFieldSupport clipboardSupport) {
        TftpServiceView view = new TftpServiceView(parent);
        return new TftpServicePresenter2(view, new TftpServiceModel(view.getComponent()), ServiceOperation.create(view.getComponent()));
    }

    public TftpServicePresenter2(TftpServiceView view, TftpServiceModel model, ServiceOperation operation) {
        Preconditions.checkNotNull(view);
        this.view = view;

        Preconditions.checkNotNull(model);
        this.model = model;

        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    @Override
    public void launch(ServiceCallback callback, ManagementService managementService, ServerConfiguration guiContext, String serviceName, DomainLists domain, Collection<ServiceDescriptor> descriptors) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;

        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;

        Preconditions.checkNotNull(guiContext);
        this.guiContext = guiContext;

        Preconditions.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;

        Preconditions.checkNotNull(descriptors);
        this.descriptors = descriptors;

        if (domain.getLogins().isEmpty()) {
            model.showNoLoginsMessage();
            reset();
            this.callback.onCancelled(this);
        } else {
            view.setAddresses(guiContext.getServerParameters().getInetAddresses());
            view.setLogins(domain.getLogins());
            view.clear();
            view.show(this);
        }
    }

    @Override
    public void confirmAdd(TftpServiceView tftpView) {
        try {
            validate();
            ServiceDescriptor descriptor = buildDescriptor();
            operation.execute(this, managementService, serviceName, descriptor);
        } catch (EmptyAddressException eae) {
            model.showEmptyAddressMessage();
        } catch (LicenseException le) {
            model.showLicenseMessage(guiContext.getServerParameters().getLicense().getType());
        }
    }

    @Override
    public void onCancel(TftpServiceView tftpView) {
        view.hide();
        reset();
        callback.onCancelled(this);
    }

    @Override
    public void onOperationComplete(ServiceOperation serviceOperation, ServiceDescriptor descriptor) {
        view.hide();
        reset();
        callback.onServiceCreated(this, descriptor);
    }

    @Override
    public void onOperationCancelled(ServiceOperation serviceOperation) {
        // does nothing
    }

    private void validate() throws EmptyAddressException, LicenseException {
        if (view.getHost().length() == 0) {
            throw new EmptyAddressException(null);
        }
        if (!guiContext.getServerParameters().allowsDescriptor(TftpServiceDescriptor.class)) {
            throw new LicenseException(null);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new TftpServiceDescriptor(new TransportAddress(view.getHost(), view.getPort()), view.getSelectedLogin());
    }

    private void reset() {
        view.clear();

        managementService = null;
        serviceName = null;
        descriptors = null;
    }
}
