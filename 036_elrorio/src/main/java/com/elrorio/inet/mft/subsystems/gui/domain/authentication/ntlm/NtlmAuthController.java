package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.authentication.ntlm.NtlmServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.SelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditorCallback;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationSettingsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ConnectionTester;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener3;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class NtlmAuthController implements ServiceEditor, WindowCloseListener, MessageDialogListener, AuthenticationSettingsListener, OperationListener3 {

    private final NtlmSettingsPanel settings;
    private final SelectionListener navigation;
    private final NtlmMessageDialogs dialogs;
    private final ConnectionTester connectionTester;
    private final OperationContext executor;
    private ServiceEditorCallback callback;
    private ManagementService service;
    private DomainLists context;
    private ServiceDescriptor descriptor;

    public static NtlmAuthController create(Component parent, ClipboardFieldSupport clipboard, NtlmSettingsPanel settings, SelectionListener navigation) {
        return new NtlmAuthController(
            settings,
            navigation,
            new NtlmMessageDialogs(parent),
            new ConnectionTester(parent, clipboard),
            OperationContext.create(parent));
    }

    public NtlmAuthController(NtlmSettingsPanel settings, SelectionListener navigation, NtlmMessageDialogs dialogs, ConnectionTester connectionTester, OperationContext executor) {
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        Preconditions.checkNotNull(navigation);
        this.navigation = navigation;
        Preconditions.checkNotNull(dialogs);
        this.dialogs = dialogs;
        Preconditions.checkNotNull(connectionTester);
        this.connectionTester = connectionTester;
        Preconditions.checkNotNull(executor);
        this.executor = executor;
    }

    @Override
    public void open(ServiceEditorCallback callback, ManagementService service, ServerConfiguration serverConfig, String server, DomainLists context, ServiceDescriptor descriptor) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(service);
        this.service = service;
        Preconditions.checkNotNull(context);
        this.context = context;
        this.descriptor = descriptor;
        populateFields();
        settings.setListener(this);
    }

    @Override
    public void showDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        populateFields();
    }

    @Override
    public void enableSave() {
        refreshAccountTemplate();
    }

    @Override
    public void disableSave() {
        callback = null;
        service = null;
        context = null;
        descriptor = null;
    }

    @Override
    public void testConnection() {
        try {
            validateInputs();
            connectionTester.clear();
            connectionTester.show(this);
        } catch (HostRequiredException serviceHostEmpty) {
            dialogs.showHostError(this);
        } catch (DomainRequiredException domainEmpty) {
            dialogs.showDomainError(this);
        }
    }

    @Override
    public void apply() {
        try {
            validateInputs();
            ServiceDescriptor descriptor = buildDescriptor();
            callback.descriptorApplied(this, descriptor);
        } catch (HostRequiredException serviceHostEmpty) {
            dialogs.showHostError(this);
        } catch (DomainRequiredException domainEmpty) {
            dialogs.showDomainError(this);
        }
    }

    @Override
    public void reset() {
        populateFields();
    }

    @Override
    public void errorAcknowledged() {
        callback.validationFailed(this);
    }

    @Override
    public void confirmationAcknowledged() {
    }

    @Override
    public void testRequested(ConnectionTester connectionTester) {
        this.connectionTester.close();
        ServiceDescriptor descriptor = buildDescriptor();
        executor.execute(this, service, descriptor, this.connectionTester.getUsername(), this.connectionTester.getPassword(), this.connectionTester.getClientAddress());
    }

    @Override
    public void testCancelled(ConnectionTester connectionTester) {
        this.connectionTester.close();
    }

    @Override
    public void operationSucceeded(OperationContext context, ServiceDescriptor descriptor) {
        dialogs.showConfirmation(this);
    }

    @Override
    public void operationFailed(OperationContext context) {
    }

    private void populateFields() {
        settings.setTemplateNames(context.getTemplateNames());
        if (descriptor instanceof NtlmServiceDescriptor) {
            NtlmServiceDescriptor descriptor = (NtlmServiceDescriptor) this.descriptor;
            settings.setHost(descriptor.getHost());
            settings.setWindowsDomain(descriptor.getWindowsDomain());
            settings.setAccountTemplate(descriptor.getAccountTemplate());
            settings.setUsernameConversionType(descriptor.getUsernameConversionType());
            navigation.select(settings);
        }
    }

    private ServiceDescriptor buildDescriptor() {
        return new NtlmServiceDescriptor(settings.getHost(), settings.getWindowsDomain(), settings.getAccountTemplate(), settings.getUsernameConversionType());
    }

    private void validateInputs() throws HostRequiredException, DomainRequiredException {
        validateHost();
        validateDomain();
    }

    private void validateHost() throws HostRequiredException {
        if (settings.getHost().length() == 0)
            throw new HostRequiredException(null);
    }

    private void validateDomain() throws DomainRequiredException {
        if (settings.getWindowsDomain().length() == 0)
            throw new DomainRequiredException(null);
    }

    private void refreshAccountTemplate() {
        settings.setTemplateNames(context.getTemplateNames());
        if (descriptor instanceof NtlmServiceDescriptor) 
            settings.setAccountTemplate(((NtlmServiceDescriptor)descriptor).getAccountTemplate());
    }
}
