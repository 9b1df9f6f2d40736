package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import com.elrorio.inet.mft.LdapFailoverServerParameters;
import com.elrorio.inet.mft.management.descriptors.LDAPAuthenticationServiceDescriptor;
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
import com.elrorio.inet.mft.subsystems.gui.operation.QueryOperationListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableAware;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class LdapQueryController implements ServiceEditor, LdapQueryFormListener, LdapQueryMessageListener, VariableAware, AuthenticationSettingsListener, QueryOperationListener {

    private final LdapQueryForm form;
    private final SelectionListener callback;
    private final LdapQueryMessages messages;
    private final VariablePicker variableHandler;
    private final ConnectionTester authenticationHandler;
    private final OperationContext operation;
    private ServiceEditorCallback editorCallback;
    private ManagementService managementService;
    private DomainLists domainLists;
    private ServiceDescriptor serviceDescriptor;

    public static LdapQueryController create(Component parent, ClipboardFieldSupport clipboardSupport, LdapQueryForm form, SelectionListener callback) {
        return new LdapQueryController(
                form, callback, new LdapQueryMessages(parent), VariablePicker.create(parent),
                new ConnectionTester(parent, clipboardSupport), OperationContext.create(parent)
        );
    }

    public LdapQueryController(LdapQueryForm form, SelectionListener callback, LdapQueryMessages messages, VariablePicker variableHandler,
                               ConnectionTester authenticationHandler, OperationContext operation) {
        Preconditions.checkNotNull(form);
        this.form = form;
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(messages);
        this.messages = messages;
        Preconditions.checkNotNull(variableHandler);
        this.variableHandler = variableHandler;
        Preconditions.checkNotNull(authenticationHandler);
        this.authenticationHandler = authenticationHandler;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }

    @Override
    public void open(ServiceEditorCallback editorCallback, ManagementService managementService, ServerConfiguration serverConfiguration,
                     String rootDirectory, DomainLists domainLists, ServiceDescriptor descriptor) {
        Preconditions.checkNotNull(editorCallback);
        this.editorCallback = editorCallback;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(domainLists);
        this.domainLists = domainLists;
        this.serviceDescriptor = descriptor;
        populateModel();
        form.setListener(this);
    }

    @Override
    public void showDescriptor(ServiceDescriptor descriptor) {
        serviceDescriptor = descriptor;
        populateModel();
    }

    @Override
    public void enableSave() {
        reloadAccountTemplate();
    }

    @Override
    public void disableSave() {
        editorCallback = null;
        managementService = null;
        domainLists = null;
        serviceDescriptor = null;
    }

    @Override
    public void registerVariables() {
        variableHandler.show(this, $CONTEXTS);
    }

    @Override
    public void testConnection() {
        try {

            validate();

            authenticationHandler.reset();
            authenticationHandler.show(this);

        } catch (MissingHostException e) {
            messages.showMissingHost(this);
        } catch (MissingUserDnException e) {
            messages.showMissingUserDN(this);
        } catch (MissingSearchUserDnException e) {
            messages.showMissingBindDN(this);
        } catch (MissingFilterException e) {
            messages.showMissingPassword(this);
        } catch (MissingFailoverHostException e) {
            messages.showMissingBaseDN(this);
        }
    }

    @Override
    public void save() {
        try {

            validate();

            ServiceDescriptor descriptor = buildDescriptor();
            editorCallback.onSaved(this, descriptor);

        } catch (MissingHostException e) {
            messages.showMissingHost(this);
        } catch (MissingUserDnException e) {
            messages.showMissingUserDN(this);
        } catch (MissingSearchUserDnException e) {
            messages.showMissingBindDN(this);
        } catch (MissingFilterException e) {
            messages.showMissingPassword(this);
        } catch (MissingFailoverHostException e) {
            messages.showMissingBaseDN(this);
        }
    }

    @Override
    public void refreshView() {
        populateModel();
    }

    @Override
    public void dismiss() {
        editorCallback.onClosed(this);
    }

    @Override
    public void onCancel() {
        // no-op
    }

    @Override
    public void onVariableSelected(VariablePicker variablePicker, String value) {
        form.insertVariable(ProcessingPatterns.toVariableReference(value));
    }

    @Override
    public void onVariableDismissed(VariablePicker variablePicker) {
        // no-op
    }

    @Override
    public void onAuthenticationSuccess(ConnectionTester authenticationHandler) {

        this.authenticationHandler.close();

        ServiceDescriptor descriptor = buildDescriptor();
        operation.execute(this, managementService, descriptor,
                this.authenticationHandler.getUsername(),
                this.authenticationHandler.getPassword(),
                this.authenticationHandler.getClientAddress());
    }

    @Override
    public void onAuthenticationCancelled(ConnectionTester authenticationHandler) {
        this.authenticationHandler.close();
    }

    @Override
    public void onQueryError(OperationContext opContext, ServiceDescriptor descriptor) {
        messages.showCancelWarning(this);
    }

    @Override
    public void onQueryComplete(OperationContext opContext) {
        // no-op
    }

    private void populateModel() {
        form.setTemplateNames(domainLists.getTemplateNames());
        if (serviceDescriptor instanceof LDAPAuthenticationServiceDescriptor) {

            LDAPAuthenticationServiceDescriptor descriptor = (LDAPAuthenticationServiceDescriptor) serviceDescriptor;
            form.setHost(descriptor.getHost());
            form.setPort(descriptor.getPort());
            form.setConnectionTimeout(descriptor.getConnectionTimeoutMillis());
            form.setUserDn(descriptor.getUserDN());
            form.setSearchUserDn(descriptor.getSearchUserDN());
            form.setPassword(descriptor.getPassword());
            form.setBaseDn(descriptor.getBaseDN());
            form.setFilter(descriptor.getFilter());
            form.setHasherClassName(descriptor.getHasherClassName());
            form.setUseSsl(descriptor.getUseSsl());
            form.setEmptyPasswordAllowed(descriptor.getEmptyPasswordAllowed());
            form.setAccountTemplate(descriptor.getAccountTemplate());
            form.setUsernameConversionType(descriptor.getUsernameConversionType());

            LdapFailoverServerParameters[] failoverServers = descriptor.getFailoverServers();
            form.setFailoverEnabled(failoverServers.length > 0);
            if (failoverServers.length > 0) {
                form.setFailoverHost(failoverServers[0].getHost());
                form.setFailoverPort(failoverServers[0].getPort());
            }

            callback.onSelected(form);
        }
    }

    private ServiceDescriptor buildDescriptor() {

        return new LDAPAuthenticationServiceDescriptor(
                form.getHost(),
                form.getPort(),
                form.getConnectionTimeout(),
                form.getUserDn(),
                form.getSearchUserDn(),
                form.getPassword(),
                form.getBaseDn(),
                form.getFilter(),
                form.getAccountTemplate(),
                form.getUsernameConversionType(),
                form.getHasherClassName(),
                form.isUseSsl(),
                form.isEmptyPasswordAllowed(),
                form.isFailoverEnabled() ? new LdapFailoverServerParameters[] { new LdapFailoverServerParameters(form.getFailoverHost(), form.getFailoverPort()) } : new LdapFailoverServerParameters[0]
        );

    }

    private void validate() throws MissingHostException, MissingUserDnException, MissingSearchUserDnException, MissingFilterException, MissingFailoverHostException {
        validateHost();
        validateUserDN();
        validateBindDN();
        validateAccountTemplate();
        validateFailoverHost();
    }

    private void validateHost() throws MissingHostException {
        if (form.getHost().length() == 0) {
            throw new MissingHostException(null);
        }
    }

    private void validateUserDN() throws MissingUserDnException {
        if (form.getUserDn().length() == 0) {
            throw new MissingUserDnException(null);
        }
    }

    private void validateBindDN() throws MissingSearchUserDnException {
        if (form.getSearchUserDn().length() == 0) {
            throw new MissingSearchUserDnException(null);
        }
    }

    private void validateAccountTemplate() throws MissingFilterException {
        if (form.getFilter().length() == 0) {
            throw new MissingFilterException(null);
        }
    }

    private void validateFailoverHost() throws MissingFailoverHostException {
        if (form.isFailoverEnabled() && form.getFailoverHost().length() == 0) {
            throw new MissingFailoverHostException(null);
        }
    }

    private void reloadAccountTemplate() {
        form.setTemplateNames(domainLists.getTemplateNames());
        if (serviceDescriptor instanceof LDAPAuthenticationServiceDescriptor) {
            form.setAccountTemplate(((LDAPAuthenticationServiceDescriptor) serviceDescriptor).getAccountTemplate());
        }
    }

    private static final String[] $CONTEXTS = {
            decode(""),
            decode("")
    };

    // Strings are kept XOR-encoded and decoded when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
