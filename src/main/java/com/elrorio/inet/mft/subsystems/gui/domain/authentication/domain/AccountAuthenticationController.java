package com.elrorio.inet.mft.subsystems.gui.domain.authentication.domain;

import com.elrorio.inet.mft.management.descriptors.AccountAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.SelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditorCallback;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;

import java.awt.Component;

public class AccountAuthenticationController implements ServiceEditor, AccountAuthenticationListener {

    public static AccountAuthenticationController create(Component parent, AccountAuthenticationView view, SelectionListener navigator) {
        return new AccountAuthenticationController(view, navigator);
    }

    private final AccountAuthenticationView view;
    private final SelectionListener navigator;
    private ServiceEditorCallback callback;
    private ServiceDescriptor descriptor;

    public AccountAuthenticationController(AccountAuthenticationView view, SelectionListener navigator) {
        Preconditions.checkNotNull(view);
        this.view = view;
        Preconditions.checkNotNull(navigator);
        this.navigator = navigator;
    }

    @Override
    public void open(ServiceEditorCallback callback, ManagementService managementService, ServerConfiguration serverConfiguration, String domain, DomainLists template, ServiceDescriptor descriptor) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        this.descriptor = descriptor;
        notifyNavigator();
        view.setListener(this);
    }

    @Override
    public void showDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        notifyNavigator();
    }

    @Override
    public void enableSave() {
    }

    @Override
    public void disableSave() {
        callback = null;
        descriptor = null;
    }

    @Override
    public void save() {
        ServiceDescriptor serviceDescriptor = createDescriptor();
        callback.onSaved(this, serviceDescriptor);
    }

    @Override
    public void refresh() {
        notifyNavigator();
    }

    private void notifyNavigator() {
        if (descriptor instanceof AccountAuthenticationServiceDescriptor) {
            navigator.onSelected(view);
        }
    }

    private ServiceDescriptor createDescriptor() {
        return new AccountAuthenticationServiceDescriptor();
    }
}
