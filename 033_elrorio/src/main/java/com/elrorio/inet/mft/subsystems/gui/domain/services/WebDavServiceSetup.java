package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.WebDavServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerContext;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceSetupStep;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavListener;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavModel;
import com.elrorio.inet.mft.subsystems.gui.domain.services.webdav.WebDavView;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Debug;

import java.awt.Component;

public class WebDavServiceSetup implements ServiceSetupStep, WebDavListener {

    private final WebDavView view;
    private final WebDavModel model;
    private ServiceEditor editor;
    private ServerContext context;

    public static WebDavServiceSetup create(Component component, WebDavView view) {
        return new WebDavServiceSetup(view, new WebDavModel(component));
    }

    public WebDavServiceSetup(WebDavView view, WebDavModel model) {
        Debug.checkNotNull(view);
        this.view = view;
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
        Debug.checkNotNull(context);
        this.context = context;
        view.reset();
        view.addListener(this);
    }

    public void onDescriptor(ServiceDescriptor descriptor) {
        // nothing to do
    }

    public void onSave() {
        // nothing to do
    }

    public void onReset() {
        editor = null;
        context = null;
    }

    public void onApply() {
        try {
            checkLicense();
            ServiceDescriptor descriptor = createDescriptor();
            editor.onApply(this, descriptor);
        } catch (PartnerAliasException exception) {
            model.showLicenseError(context.getServer().getLicense().getType());
        }
    }

    public void onCancel() {
        // nothing to do
    }

    private void checkLicense() throws PartnerAliasException {
        if (!context.getServer().allowsDescriptor(WebDavServiceDescriptor.class)) {
            throw new PartnerAliasException(null);
        }
    }

    private ServiceDescriptor createDescriptor() {
        return new WebDavServiceDescriptor(view.getAddress(), view.getPath());
    }
}
