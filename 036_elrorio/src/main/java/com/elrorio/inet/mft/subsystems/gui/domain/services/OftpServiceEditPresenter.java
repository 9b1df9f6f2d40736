package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.OftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpErrorDialogs;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpPanel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.oftp.OftpPanelListener;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperation;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;
import java.util.Collection;

public class OftpServiceEditPresenter implements DialogLauncher, OftpPanelListener, OperationListener {
    private final OftpPanel oftpView;
    private final OftpErrorDialogs errorDialogs;
    private final ServiceOperation operationRunner;
    private ServiceCallback parentListener;
    private ManagementService managementService;
    private ServerConfiguration domainEditor;
    private String domainName;
    private Collection<ServiceDescriptor> serviceDescriptors;

    public static OftpServiceEditPresenter create(Component parent, ClipboardFieldSupport domainList) {
        OftpPanel oftpPanel = new OftpPanel(parent);
        return new OftpServiceEditPresenter(oftpPanel, new OftpErrorDialogs(oftpPanel.getDialog()), ServiceOperation.create(oftpPanel.getDialog()));
    }

    public OftpServiceEditPresenter(OftpPanel oftpView, OftpErrorDialogs errorDialogs, ServiceOperation operationRunner) {
        Preconditions.checkNotNull(oftpView);
        this.oftpView = oftpView;
        Preconditions.checkNotNull(errorDialogs);
        this.errorDialogs = errorDialogs;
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
        oftpView.setAddresses(this.domainEditor.getServerParameters().getInetAddresses());
        oftpView.setKeyAliases(this.domainEditor.getKeys().getKeyPairs().getAliases());
        oftpView.clear();
        oftpView.open(this);
    }

    @Override
    public void onSave(OftpPanel oftpPanel) {
        try {
            validate();
            ServiceDescriptor descriptor = buildDescriptor();
            operationRunner.run(this, managementService, domainName, descriptor);
        } catch (MessageConfirmDialog e) {
            errorDialogs.showEmptyHostError();
        } catch (ConfirmationHandler e) {
            errorDialogs.showEmptyIdentifierError();
        } catch (UnsupportedServiceException e) {
            errorDialogs.showLicenseError(domainEditor.getServerParameters().getLicense().getType());
        }
    }

    @Override
    public void onCancel(OftpPanel oftpPanel) {
        oftpView.close();
        reset();
        parentListener.onCancelled(this);
    }

    @Override
    public void onOperationStarted(ServiceOperation serviceOperation) {
    }

    @Override
    public void onSaved(ServiceOperation serviceOperation, ServiceDescriptor serviceDescriptor) {
        oftpView.close();
        reset();
        parentListener.onServiceAdded(this, serviceDescriptor);
    }

    private void validate() throws MessageConfirmDialog, ConfirmationHandler, UnsupportedServiceException {
        if (oftpView.getHost().isEmpty()) {
            throw new MessageConfirmDialog();
        } else if (oftpView.getIdentifier().isEmpty()) {
            throw new ConfirmationHandler();
        } else if (!domainEditor.getServerParameters().allowsDescriptor(OftpServiceDescriptor.class)) {
            throw new UnsupportedServiceException();
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new OftpServiceDescriptor(new TransportAddress(oftpView.getHost(), oftpView.getPort()), oftpView.getIdentifier(), oftpView.getPassword(), oftpView.getKeyAlias(), oftpView.getBufferSize(), oftpView.getBufferCredit());
    }

    private void reset() {
        oftpView.clear();
        managementService = null;
        domainName = null;
        serviceDescriptors = null;
    }
}
