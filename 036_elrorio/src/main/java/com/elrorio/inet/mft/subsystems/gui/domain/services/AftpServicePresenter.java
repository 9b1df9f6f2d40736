package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServiceDialog;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServiceDialogListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpServiceMessages;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;
import java.util.Collection;

public class AftpServicePresenter implements DialogLauncher, 
        AftpServiceDialogListener, 
        OperationListener {

    private final AftpServiceDialog view;
    private final AftpServiceMessages licenseChecker;
    private final ServiceOperation operation;
    
    private ServiceCallback listener;
    private ManagementService managementService;
    private ServerConfiguration context;
    private String serviceName;
    private Collection<ServiceDescriptor> descriptors;

    public AftpServicePresenter(AftpServiceDialog view, 
            AftpServiceMessages licenseChecker,
            ServiceOperation operation) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(licenseChecker);
        this.licenseChecker = licenseChecker;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    public static AftpServicePresenter create(Component parent, 
            ClipboardFieldSupport clipboardSupport) {
        AftpServiceDialog view = new AftpServiceDialog(parent);
        return new AftpServicePresenter(
            view, 
            new AftpServiceMessages(view.getWindow()),
            ServiceOperation.create(view.getWindow()));
    }

    @Override
    public void launch(ServiceCallback listener,
            ManagementService managementService, 
            ServerConfiguration context,
            String serviceName,
            DomainLists domainLists,
            Collection<ServiceDescriptor> descriptors) {
        Preconditions.checkNotNull(listener);
        this.listener = listener;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull((Object) serviceName);
        this.serviceName = serviceName;
        Preconditions.checkNotNull(descriptors);
        this.descriptors = descriptors;
        view.setAddresses(context.getServerParameters().getInetAddresses());
        view.setKeyAliases(context.getKeys().getKeyPairs().getAliases());
        view.clear();
        view.show(this);
    }

    @Override
    public void save(AftpServiceDialog dialog) {
        try {
            validate();
            ServiceDescriptor descriptor = buildDescriptor();
            operation.execute(this, managementService, serviceName, descriptor);
        } catch (EmptyAddressException e) {
            licenseChecker.showEmptyAddressError();
        } catch (LicenseException e) {
            licenseChecker.showLicenseRestriction(context.getServerParameters().getLicense().getType());
        }
    }

    @Override
    public void cancel(AftpServiceDialog dialog) {
        view.close();
        reset();
        listener.onCancelled(this);
    }

    @Override
    public void onOperationStarted(ServiceOperation op) {
    }

    @Override
    public void onOperationSuccess(ServiceOperation op, ServiceDescriptor descriptor) {
        view.close();
        reset();
        listener.onCompleted(this, descriptor);
    }

    private void validate() throws EmptyAddressException, LicenseException {
        if (view.getHost().length() == 0) {
            throw new EmptyAddressException(null);
        } else if (!context.getServerParameters().allowsDescriptor(AftpServiceDescriptor.class)) {
            throw new LicenseException(null);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new AftpServiceDescriptor(
            new TransportAddress(view.getHost(), view.getPort()), 
            view.getKeyAlias(), 
            view.getOptions());
    }

    private void reset() {
        view.clear();
        managementService = null;
        serviceName = null;
        descriptors = null;
    }

}
