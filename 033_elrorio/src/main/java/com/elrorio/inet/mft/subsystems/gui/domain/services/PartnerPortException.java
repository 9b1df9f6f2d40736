package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.AftpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpErrorModel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpFormListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.aftp.AftpView;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationFactory;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationHandler;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardHandler;
import com.elrorio.util.net.TransportAddress;

import java.awt.Component;
import java.util.Collection;

public class PartnerPortException implements ServiceSetup, AftpFormListener, ServiceOperationHandler {

    private final AftpView view;
    private final AftpErrorModel errorModel;
    private final ServiceOperationFactory factory;
    private ServiceEditorListener editor;
    private ManagementService managementService;
    private ServerContext context;
    private String name;
    private Collection<ServiceDescriptor> descriptors;
    
    public static PartnerPortException create(Component component, ClipboardHandler clipboard) {
        AftpView view = new AftpView(component);
        return new PartnerPortException(view, new AftpErrorModel(view.getComponent()), ServiceOperationFactory.create(view.getComponent()));
    }

    public PartnerPortException(AftpView view, AftpErrorModel errorModel, ServiceOperationFactory factory) {
        Debug.checkNotNull(view);
        this.view = view;
        Debug.checkNotNull(errorModel);
        this.errorModel = errorModel;
        Debug.checkNotNull(factory);
        this.factory = factory;
    }

    public void startEdit(
        ServiceEditorListener editor,
        ManagementService managementService, 
        ServerContext context, 
        String name,
        DomainLists serviceParameters,
        Collection<ServiceDescriptor> descriptors) {
        Debug.checkNotNull(editor);
        this.editor = editor;
        Debug.checkNotNull(managementService);
        this.managementService = managementService;
        Debug.checkNotNull(context);
        this.context = context;
        Debug.checkNotNull((Object) name);
        this.name = name;
        Debug.checkNotNull(descriptors);
        this.descriptors = descriptors;
        view.setInetAddresses(context.getServer().getInetAddresses());
        view.setKeyAliases(context.getSecuritySettings().getKeyPairs().getAliases());
        view.clearFields();
        view.addListener(this);
    }

    public void onApply(AftpView source) {
        try {
            validate();
            ServiceDescriptor descriptor = createDescriptor();
            factory.createOperation(this, managementService, name, descriptor);
        } catch (EmptyFieldException exception) {
            errorModel.showEmptyField();
        } catch (ServiceSetupException exception) {
            errorModel.showLicenseError(context.getServer().getLicense().getType());
        }
    }

    public void onCancel(AftpView source) {
        view.reset();
        resetFields();
        editor.onCancel(this);
    }
    
    public void handle(ServiceOperationFactory factory, ServiceDescriptor descriptor) {
        view.reset();
        resetFields();
        editor.onApply(this, descriptor);
    }

     public void cancel(ServiceOperationFactory factory) {
         // nothing to do
     }
    
    private void validate() throws EmptyFieldException, ServiceSetupException {
        if (view.getHost().length() == 0) {
            throw new EmptyFieldException(null);
        }
        if (!context.getServer().allowsDescriptor(AftpServiceDescriptor.class)) {
            throw new ServiceSetupException(null);
        }
    }

    private ServiceDescriptor createDescriptor() {
        return new AftpServiceDescriptor(new TransportAddress(view.getHost(), view.getPort()), view.getUser(), view.getPassword());
    }

    private void resetFields() {
        view.clearFields();
        managementService = null;
        name = null;
        descriptors = null;
    }
}
