package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpServiceValidator;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpServiceView;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpServiceViewListener;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationFactory;
import com.elrorio.inet.mft.subsystems.gui.operation.ServiceOperationHandler;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;
import java.util.Collection;

public class HttpServicePresenter
    implements ServiceSetup, HttpServiceViewListener, ServiceOperationHandler {

    private final HttpServiceView            view;
    private final HttpServiceValidator  validator;
    private final ServiceOperationFactory operationHandler;
    private ServiceEditorListener                editorListener;
    private ManagementService                      managementService;
    private ServerContext                                domainInfo;
    private String                                          domainName;
    private Collection<ServiceDescriptor>           existingServices;

    public static HttpServicePresenter create(Component parent, ClipboardFieldSupport clipboard) {
        HttpServiceView view = new HttpServiceView(parent);
        return new HttpServicePresenter(view,
                new HttpServiceValidator(view.getComponent()),
                                        ServiceOperationFactory.create(view.getComponent()));
    }

    public HttpServicePresenter(HttpServiceView view,
                                HttpServiceValidator validator,
                                ServiceOperationFactory operationHandler) {
        Debug.assertNotNull(view);
        this.view = view;
        Debug.assertNotNull(validator);
        this.validator = validator;
        Debug.assertNotNull(operationHandler);
        this.operationHandler = operationHandler;
    }

    public void startEdit(ServiceEditorListener editorListener,
                          ManagementService managementService,
                          ServerContext domainInfo,
                          String domainName,
                          DomainLists parameters,
                          Collection<ServiceDescriptor> existingServices) {
        Debug.assertNotNull(editorListener);
        this.editorListener = editorListener;
        Debug.assertNotNull(managementService);
        this.managementService = managementService;
        Debug.assertNotNull(domainInfo);
        this.domainInfo = domainInfo;
        Debug.assertNotNull((Object) domainName);
        this.domainName = domainName;
        Debug.assertNotNull(existingServices);
        this.existingServices = existingServices;
        view.reset();
        view.show(this);
    }

    public void submit(HttpServiceView view) {
        try {
            checkNoDuplicateService();
            ServiceDescriptor descriptor = buildDescriptor();
            operationHandler.execute(this, managementService, domainName, descriptor);
        }
        catch (DuplicateHttpServiceException e) {
            validator.showDuplicateServiceError();
        }
    }

    public void onCancel(HttpServiceView view) {
        this.view.hide();
        reset();
        editorListener.onCancel(this);
    }

    public void onOperationCancelled(ServiceOperationFactory operationHandler) {}

    public void onOperationComplete(ServiceOperationFactory operationHandler, ServiceDescriptor descriptor) {
        view.hide();
        reset();
        editorListener.onApply(this, descriptor);
    }

    private ServiceDescriptor buildDescriptor() {
        return new HttpServiceDescriptor(view.getHost(), view.getPort());
    }

    private void checkNoDuplicateService()
            throws DuplicateHttpServiceException {
        boolean checkFirstOnly = FeatureFlags.checkFirstOnly;
        for (ServiceDescriptor serviceDescriptor : existingServices) {
            if (HttpServiceDescriptor.class.equals(serviceDescriptor.getClass())) {
                throw new DuplicateHttpServiceException(null);
            }
            else if (checkFirstOnly) {
                break;
            }
        }
    }

    private void reset() {
        view.reset();
        managementService = null;
        domainName = null;
        existingServices = null;
    }
}
