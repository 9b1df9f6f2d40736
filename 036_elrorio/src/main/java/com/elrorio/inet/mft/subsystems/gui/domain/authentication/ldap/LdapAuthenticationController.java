package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.LDAPAccessAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.SelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditorCallback;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationSettingsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ConnectionTester;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationResultListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableAware;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class LdapAuthenticationController implements ServiceEditor, LdapPanelListener, AuthenticationTestListener,
VariableAware, AuthenticationSettingsListener, OperationResultListener
{

    public static LdapAuthenticationController create(Component parent, ClipboardFieldSupport clipboardHelper, WindowCloseListener settings, SelectionListener navigator) {
        return new LdapAuthenticationController(settings, navigator, new LdapMessageDialog(parent),
            VariablePicker.create(parent), new ConnectionTester(parent, clipboardHelper),
            OperationContext.create(parent)
        );
    }

    private final WindowCloseListener settings;
    private final SelectionListener navigator;
    private final LdapMessageDialog errorDialog;
    private final VariablePicker variableHelper;
    private final ConnectionTester connectionTester;
    private final OperationContext operation;

    private ServiceEditorCallback callback;
    private ManagementService managementService;
    private DomainLists template;
    private ServiceDescriptor descriptor;

    public LdapAuthenticationController(WindowCloseListener settings, SelectionListener navigator, LdapMessageDialog errorDialog, VariablePicker variableHelper, ConnectionTester connectionTester, OperationContext operation) {
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        Preconditions.checkNotNull(navigator);
        this.navigator = navigator;
        Preconditions.checkNotNull(errorDialog);
        this.errorDialog = errorDialog;
        Preconditions.checkNotNull(variableHelper);
        this.variableHelper = variableHelper;
        Preconditions.checkNotNull(connectionTester);
        this.connectionTester = connectionTester;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    @Override
    public void open(ServiceEditorCallback callback, ManagementService managementService, ServerConfiguration serverConfiguration, String domain, DomainLists template, ServiceDescriptor descriptor) {
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(template);
        this.template = template;
        this.descriptor = descriptor;
        loadSettings();
        settings.setListener(this);
    }

    @Override
    public void showDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        loadSettings();
    }

    @Override
    public void enableSave() {
        loadAccountTemplate();
    }

    @Override
    public void disableSave() {
        callback = null;
        managementService = null;
        template = null;
        descriptor = null;
    }

    @Override
    public void publish() {
        variableHelper.show(this, STRINGS);
    }

    @Override
    public void testConnection() {
        try {
            validate();
            connectionTester.reset();
            connectionTester.show(this);
        } catch (HostRequiredException e) {
            errorDialog.showSuccess(this);
        } catch (UsernameRequiredException e) {
            errorDialog.showAuthFailure(this);
        } catch (FailoverHostRequiredException e) {
            errorDialog.showConnectionError(this);
        }
    }

    @Override
    public void save() {
        try {
            validate();
            ServiceDescriptor serviceDescriptor = createDescriptor();
            callback.onSaved(this, serviceDescriptor);
        } catch (HostRequiredException e) {
            errorDialog.showSuccess(this);
        } catch (UsernameRequiredException e) {
            errorDialog.showAuthFailure(this);
        } catch (FailoverHostRequiredException e) {
            errorDialog.showConnectionError(this);
        }
    }

    @Override
    public void refresh() {
        loadSettings();
    }

    @Override
    public void notifyChanged() {
        callback.onClosed(this);
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onCredentialsReady(ConnectionTester connectionTester) {
        this.connectionTester.close();
        ServiceDescriptor descriptor = createDescriptor();
        operation.execute(this, managementService, descriptor, this.connectionTester.getUsername(), this.connectionTester.getPassword(), this.connectionTester.getParameters());
    }

    @Override
    public void onCredentialsFailed(ConnectionTester connectionTester) {
        this.connectionTester.close();
    }

    @Override
    public void onOperationDone(OperationContext context, ServiceDescriptor descriptor) {
        errorDialog.showWarning(this);
    }

    @Override
    public void onOperationCancel(OperationContext context) {
    }

    @Override
    public void onVariableChanged(VariablePicker picker, String text) {
        settings.insertVariable(ProcessingPatterns.asString(text));
    }

    @Override
    public void onVariableSet(VariablePicker picker) {
    }

    private void loadSettings() {
        settings.setTemplateNames(template.getTemplateNames());
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            LDAPAccessAuthenticationServiceDescriptor descriptor = (LDAPAccessAuthenticationServiceDescriptor) this.descriptor;
            settings.setHost(descriptor.getHost());
            settings.setPort(descriptor.getPort());
            settings.setConnectionTimeoutMillis(descriptor.getConnectionTimeoutMillis());
            settings.setUserDNPattern(descriptor.getUserDNPattern());
            settings.setUseSsl(descriptor.getUseSsl());
            settings.setEmptyPasswordAllowed(descriptor.getEmptyPasswordAllowed());
            settings.setAccountTemplate(descriptor.getAccountTemplate());
            settings.setUsernameConversionType(descriptor.getUsernameConversionType());
            LdapFailoverServerParameters[] failoverServers = descriptor.getFailoverServers();
            settings.setFailoverEnabled(failoverServers.length > 0);
            if (failoverServers.length > 0) {
                settings.setFailoverHost(failoverServers[0].getHost());
                settings.setFailoverPort(failoverServers[0].getPort());
            }
            navigator.onSelected(settings);
        }
    }

    private ServiceDescriptor createDescriptor() {
        return new LDAPAccessAuthenticationServiceDescriptor(settings.getHost(), settings.getPort(), settings.getConnectionTimeoutMillis(),
            settings.getUserDNPattern(), settings.getUseSsl(), settings.getEmptyPasswordAllowed(), settings.getAccountTemplate(),
            settings.getUsernameConversionType(), settings.isFailoverEnabled() ? new LdapFailoverServerParameters[]{new LdapFailoverServerParameters(settings.getFailoverHost(), settings.getFailoverPort())} : new LdapFailoverServerParameters[0]);
    }

    private void validate() throws HostRequiredException, UsernameRequiredException, FailoverHostRequiredException {
        validateHost();
        validateUsername();
        validateFailover();
    }

    private void validateHost() throws HostRequiredException {
        if (settings.getHost().length() == 0) {
            throw new HostRequiredException(null);
        }
    }

    private void validateUsername() throws UsernameRequiredException {
        if (settings.getUserDNPattern().length() == 0) {
            throw new UsernameRequiredException(null);
        }
    }

    private void validateFailover() throws FailoverHostRequiredException {
        if (settings.isFailoverEnabled() && settings.getFailoverHost().length() == 0) {
            throw new FailoverHostRequiredException(null);
        }
    }

    private void loadAccountTemplate() {
        settings.setTemplateNames(template.getTemplateNames());
        if (descriptor instanceof LDAPAccessAuthenticationServiceDescriptor) {
            settings.setAccountTemplate(((LDAPAccessAuthenticationServiceDescriptor) descriptor).getAccountTemplate());
        }
    }

    private static final String[] STRINGS;

    // Decodes the XOR-obfuscated string table.
    static {
        String[] encoded = {"", ""};
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 73;
                    break;
                }
                chars[index] = (char) (chars[index] ^ key);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }
}
