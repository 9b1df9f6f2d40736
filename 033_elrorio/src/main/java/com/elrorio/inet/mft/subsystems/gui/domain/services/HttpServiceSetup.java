package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.HttpServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceSetupStep;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.http.HttpModel;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;

import java.awt.Component;

public class HttpServiceSetup implements ServiceSetupStep, HttpListener {

    private final HttpModel model;
    private ServiceEditor editor;

    public static HttpServiceSetup create(
        Component component,
        HttpModel model) {
        return new HttpServiceSetup(model);
    }

    public HttpServiceSetup(HttpModel model) {
        Debug.checkNotNull(model);
        this.model = model;
    }

    public void startEdit(
        ServiceEditor editor,
        ManagementService managementService, 
        ServerContext context, 
        String domainName,
        DomainLists serviceParameters, 
        ServiceDescriptor descriptor) {
        Debug.checkNotNull(editor);
        this.editor = editor;
        model.reset();
        model.addListener(this);
    }

    public void onDescriptor(ServiceDescriptor descriptor) {
        // nothing to do
    }

    public void onSave() {
        // nothing to do
    }

    public void onReset() {
        editor = null;
    }

    public void onApply() {
        ServiceDescriptor descriptor = createDescriptor();
        editor.onApply(this, descriptor);
    }

    public void onCancel() {
        // nothing to do
    }

    private ServiceDescriptor createDescriptor() {
        return new HttpServiceDescriptor(model.getAddress(), model.getPath());
    }
}
