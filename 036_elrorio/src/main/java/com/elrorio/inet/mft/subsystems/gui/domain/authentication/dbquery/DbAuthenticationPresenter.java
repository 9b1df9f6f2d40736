package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import com.elrorio.inet.mft.management.descriptors.DBAuthenticationServiceDescriptor;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.ProcessingPatterns;
import com.elrorio.inet.mft.subsystems.gui.ServerConfiguration;
import com.elrorio.inet.mft.subsystems.gui.domain.DomainLists;
import com.elrorio.inet.mft.subsystems.gui.domain.SelectionListener;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditor;
import com.elrorio.inet.mft.subsystems.gui.domain.ServiceEditorCallback;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.gui.operation.OperationListener3;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableAware;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.AuthenticationSettingsListener;
import com.elrorio.inet.mft.subsystems.gui.domain.authentication.ConnectionTester;
import com.elrorio.inet.mft.subsystems.management.ManagementService;
import com.elrorio.util.Preconditions;
import com.elrorio.util.gui.clipboard.ClipboardFieldSupport;

import java.awt.Component;

public class DbAuthenticationPresenter implements ServiceEditor, ConfirmationHandler, DialogResultListener, VariableAware, AuthenticationSettingsListener, OperationListener3 {

    private static final String[] decodedStrings = {
            toText(toChars("")), toText(toChars(""))
    }; 
    private static final String defaultValue = toText(toChars(""));
    private final WindowCloseListener context;
    private final SelectionListener callback;
    private final DbAuthenticationDialogs dialogs;
    private final VariablePicker variableView;
    private final OperationContext operation;
    private final ConnectionTester tester;

    private ManagementService managementService;
    private ServiceDescriptor descriptor;
    private DomainLists settings;
    private ServiceEditorCallback editor;

    //region CONSTRUCTORS
    public static DbAuthenticationPresenter create(Component parentComponent, 
                                                   ClipboardFieldSupport clipboardFieldSupport, 
                                                   WindowCloseListener context, 
                                                   SelectionListener callback) {
        return new DbAuthenticationPresenter(context,
                                             callback,
                                             new DbAuthenticationDialogs(parentComponent),
                                             VariablePicker.create(parentComponent),
                                             new ConnectionTester(parentComponent, clipboardFieldSupport),
                                             OperationContext.create(parentComponent));
    }

    public DbAuthenticationPresenter(WindowCloseListener context, 
                              SelectionListener callback, 
                              DbAuthenticationDialogs dialogs, 
                              VariablePicker variableView, 
                              ConnectionTester connectionTester, 
                              OperationContext operation) {
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(callback);
        this.callback = callback;
        Preconditions.checkNotNull(dialogs);
        this.dialogs = dialogs;
        Preconditions.checkNotNull(variableView);
        this.variableView = variableView;
        Preconditions.checkNotNull(connectionTester);
        this.tester = connectionTester;
        Preconditions.checkNotNull(operation);
        this.operation = operation;
    }
    //endregion

    @Override
    public void open(ServiceEditorCallback editor, 
                     ManagementService managementService, 
                     ServerConfiguration serverConfiguration, 
                     String token, 
                     DomainLists settings, 
                     ServiceDescriptor descriptor) {
        Preconditions.checkNotNull(editor);
        this.editor = editor;
        Preconditions.checkNotNull(managementService);
        this.managementService = managementService;
        Preconditions.checkNotNull(settings);
        this.settings = settings;
        this.descriptor = descriptor;

        loadFromDescriptor();

        context.setListener(this);
    }

    @Override
    public void showDescriptor(ServiceDescriptor descriptor) {
        this.descriptor = descriptor;
        loadFromDescriptor();
    }

    @Override
    public void enableSave() {
        restoreAccountTemplate();
    }

    @Override
    public void disableSave() {
        editor = null;
        managementService = null;
        settings = null;
        descriptor = null;
    }

    @Override
    public void openHelp() {
        variableView.show(this, decodedStrings);
    }

    @Override
    public void onVariableSelected(VariablePicker picker, String variable) {
        context.insertVariable(ProcessingPatterns.asString(variable));
    }

    @Override
    public void onVariableDismissed(VariablePicker picker) {

    }

    @Override
    public void testConnection() {
        try {
            validateInput();
            tester.reset();
            tester.show(this);
        } catch (UrlRequiredException e) {
            dialogs.showUrlRequired(this);
        } catch (UsernameRequiredException e) {
            dialogs.showUsernameRequired(this);
        } catch (AccountTemplateRequiredException e) {
            dialogs.showAccountTemplateRequired(this);
        }
    }

    @Override
    public void onTestPassed(ConnectionTester connectionTester) {
        tester.close();
        ServiceDescriptor d = buildDescriptor();
        operation.testAuthentication(this,
                                 managementService,
                                 d,
                                 tester.getUsername(),
                                 tester.getPassword(),
                                 tester.getAddress());
    }

    @Override
    public void onTestFailed(ConnectionTester connectionTester) {
        tester.close();
    }

    @Override
    public void onSaveSucceeded(OperationContext operationContext) {
    }

    @Override
    public void onSaveFailed(OperationContext operationContext, ServiceDescriptor service) {
        dialogs.showSuccessMessage(this);
    }

    @Override
    public void saveDescriptor() {
        try {
            validateInput();
            ServiceDescriptor saveDescriptor = buildDescriptor();
            editor.save(this, saveDescriptor);
        } catch (UrlRequiredException e) {
            dialogs.showUrlRequired(this);
        } catch (UsernameRequiredException e) {
            dialogs.showUsernameRequired(this);
        } catch (AccountTemplateRequiredException e) {
            dialogs.showAccountTemplateRequired(this);
        }
    }

    @Override
    public void reload() {
        loadFromDescriptor();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void finish() {
        editor.close(this);
    }

    private void loadFromDescriptor() {
        context.setAccountTemplates(settings.getAccountTemplates());

        if (descriptor instanceof DBAuthenticationServiceDescriptor) {
            DBAuthenticationServiceDescriptor dbDescriptor =
                    (DBAuthenticationServiceDescriptor) descriptor;
            context.setUrl(dbDescriptor.getUrl());
            context.setUsername(dbDescriptor.getUsername());
            context.setPassword(dbDescriptor.getPassword());
            context.setSql(dbDescriptor.getSql());
            context.setHasherClassName(dbDescriptor.getHasherClassName());
            context.setAccountTemplate(dbDescriptor.getAccountTemplate());
            context.setUsernameConversionType(dbDescriptor.getUsernameConversionType());
            callback.update(context);
        }
    }

    //region INTERNAL UTILITY METHODS
    private ServiceDescriptor buildDescriptor() {
        return new DBAuthenticationServiceDescriptor(
                context.getUrl(), context.getUsername(),
                context.getPassword(), context.getAccountTemplate(),
                context.getSql(), context.getHasherClassName(),
                context.getUsernameConversionType(),
                defaultValue);
    }

    private void validateInput() throws UrlRequiredException, UsernameRequiredException, AccountTemplateRequiredException {
        checkUrl();
        checkUsername();
        checkAccountTemplate();
    }

    private void checkUrl() throws UrlRequiredException {
        if (context.getUrl().length() == 0) {
            throw new UrlRequiredException(null);
        }
    }

    private void checkUsername() throws UsernameRequiredException {
        if (context.getUsername().length() == 0) {
            throw new UsernameRequiredException(null);
        }
    }

    private void checkAccountTemplate() throws AccountTemplateRequiredException {
        if (context.getAccountTemplate().length() == 0) {
            throw new AccountTemplateRequiredException(null);
        }
    }

    private void restoreAccountTemplate() {
        context.setAccountTemplates(settings.getAccountTemplates());
        if (descriptor instanceof DBAuthenticationServiceDescriptor) {
            DBAuthenticationServiceDescriptor dbDescriptor =
                    (DBAuthenticationServiceDescriptor) descriptor;
            context.setAccountTemplate(dbDescriptor.getAccountTemplate());
        }
    }
    //endregion

    // Decodes the obfuscated string constants: single characters get an extra mask first.
    private static char[]  toChars( String string ) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0xa;
        }
        return chars;
    }
    private static String   toText(char[] chars ) {
        for(int i = 0;i < chars.length;i++ ) {
            chars[i] ^= (int) "e\u0001\u0004!\n".charAt(i%5);
        }
        return new String(chars).intern();
    }
}
