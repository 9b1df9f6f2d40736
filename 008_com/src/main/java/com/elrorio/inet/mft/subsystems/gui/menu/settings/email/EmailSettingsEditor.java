package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import com.elrorio.inet.managedtransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsHost;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsStep;
import com.elrorio.inet.mft.subsystems.gui.operation.PauseDomainListener;
import com.elrorio.inet.mft.subsystems.gui.operation.SetEmailServiceConfigurationTask;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableSource;
import com.elrorio.util.Assert;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class EmailSettingsEditor implements SettingsStep, EmailPanelListener, EntryEditListener, EmailDialogListener, TextInputDialogListener, EmailTableListener, SettingsPanelView, VariableListener, PauseDomainListener {

    private static final String[] defaultEncryptionTypes = { decodeString(scrambleChars("")), decodeString(scrambleChars("")), decodeString(scrambleChars("")) };

    private static final String descriptorKey = decodeString(scrambleChars(""));

    private final EmailSettingsPanel form;
    private final EmailTablePanel propertiesPanel;
    private final VariablePicker variables;
    private final String[] variableNames;
    private final EmailSettingsPanel2 domainForm;
    private final EmailAddressDialog recipientForm;
    private final TextInputDialog editForm;
    private final EmailSettingsDialogs dialogs;
    private final SetEmailServiceConfigurationTask operationRunner;

    private SettingsHost controller;
    private EmailServiceDescriptor descriptor;
    private List<String> allowedDomains;
    private int selectedIndex;

    public static EmailSettingsEditor create(Component parent, EmailSettingsPanel form, EmailTablePanel propertiesPanel, String[] variableNames, EmailSettingsPanel2 domainForm) {
        return new EmailSettingsEditor(
            form, propertiesPanel, new VariablePicker(new VariableSource(parent)),
            variableNames, domainForm, new EmailAddressDialog(parent), new TextInputDialog(parent), new EmailSettingsDialogs(parent),
            new SetEmailServiceConfigurationTask(new BusyDialog(parent), new ManagerErrorDialog(parent)));
    }

    public EmailSettingsEditor(
        EmailSettingsPanel form, EmailTablePanel propertiesPanel, VariablePicker variables,
        String[] variableNames, EmailSettingsPanel2 domainForm, EmailAddressDialog recipientForm,
        TextInputDialog editForm, EmailSettingsDialogs dialogs, SetEmailServiceConfigurationTask operationRunner) {
        Assert.notNull(form);
        this.form = form;
        Assert.notNull(propertiesPanel);
        this.propertiesPanel = propertiesPanel;
        Assert.notNull(variables);
        this.variables = variables;
        Assert.notNull(variableNames);
        this.variableNames = variableNames;
        Assert.notNull(domainForm);
        this.domainForm = domainForm;
        Assert.notNull(recipientForm);
        this.recipientForm = recipientForm;
        Assert.notNull(editForm);
        this.editForm = editForm;
        Assert.notNull(dialogs);
        this.dialogs = dialogs;
        Assert.notNull(operationRunner);
        this.operationRunner = operationRunner;
    }

    public void accept(SettingsHost controller) {
        Assert.notNull(controller);
        this.controller = controller;
        loadDescriptor();
        loadForm();
        this.controller.register(this);
    }

    public void forward() {
        try {
            validateSender();
            validateSigningAlias();
            controller.advance(this);
        } catch (EmailSaveException e) {
            dialogs.showInvalidSettings(this);
            controller.reject(this);
        } catch (EmailLoadException e) {
            dialogs.showInvalidAddress(this);
            controller.reject(this);
        }
    }

    public void back() {
        EmailServiceDescriptor descriptor = buildDescriptor();
        operationRunner.launch(this, descriptor);
    }

    public void finish() {
        controller.finish(this);
    }

    public void onPanelApplied(EmailSettingsPanel p) {
        dialogs.chooseFile(this);
    }

    public void clearRecipient() {
        recipientForm.clearAddress();
        recipientForm.open(this);
    }

    public void selectRecipient(String recipient, int index) {
        this.selectedIndex = index;
        editForm.setText(recipient);
        editForm.show(this);
    }

    public void confirmRemove(String recipient) {
        dialogs.confirmRemove(this, recipient);
    }

    public void onAccept(EmailAddressDialog dialog) {
        try {
            validateRecipient();
            recipientForm.close();
            allowedDomains.add(recipientForm.getAddress());
            domainForm.setItems(allowedDomains);
        } catch (EmailSettingsException e) {
            dialogs.showDuplicateWarning(this);
        } catch (EmailParseException e) {
            dialogs.showNotFound(this, recipientForm.getAddress());
        }
    }

    public void onCancel(EmailAddressDialog dialog) {
        recipientForm.close();
    }

    public void onOk(TextInputDialog dialog) {
        try {
            validateRecipientEdit();
            editForm.close();
            allowedDomains.set(selectedIndex, editForm.getText());
            domainForm.setItems(allowedDomains);
        } catch (EmailSettingsException e) {
            dialogs.showDuplicateWarning(this);
        } catch (EmailParseException e) {
            dialogs.showNotFound(this, editForm.getText());
        }
    }

    public void onCancel(TextInputDialog dialog) {
        editForm.close();
    }

    public void onTableEdited(EmailTablePanel panel) {
        variables.show(this, variableNames);
    }

    public void setServer(String server) {
        form.setReplyTo(server);
    }

    public void clear() {
    }

    public void apply() {
    }

    public void setName(String recipient) {
        allowedDomains.remove(recipient);
        domainForm.setItems(allowedDomains);
    }

    public void dispose() {
    }

    public void onVariableChanged(VariablePicker picker, String variableName) {
        propertiesPanel.setValue(variableName);
    }

    public void onVariablesLoaded(VariablePicker picker) {
    }

    public void onCompleted(SetEmailServiceConfigurationTask task) {
        controller.completed(this);
    }

    public void onCancelled(SetEmailServiceConfigurationTask task) {
        controller.cancelled(this);
    }

    private void loadDescriptor() {
        descriptor = (EmailServiceDescriptor) Registry.get(descriptorKey);
    }

    private void loadForm() {
        loadConnectionSettings();
        loadProperties();
        loadDeliverySettings();
    }

    private void loadConnectionSettings() {
        form.setController(this);
        EmailServiceConfiguration configuration = descriptor.getConfiguration();
        form.setAuthenticationEnabled(configuration.isEnabled());
        form.setHost(configuration.getHost());
        form.setPort(configuration.getPort());
        form.setSenderOptions(defaultEncryptionTypes);
        form.setSender(configuration.getConnectionType());
        form.setUsername(configuration.getUsername());
        form.setPassword(configuration.getPassword());
        form.setReplyTo(configuration.getDebugFile());
        form.setSubject(configuration.getSender());
        form.setSecondaryOptions(getAllKeyAliases());
        form.setSecondaryAddress(configuration.getEncryptionKeyAlias());
        form.setTertiaryOptions(getSecretKeyAliases());
        form.setTertiaryAddress(configuration.getSigningKeyAlias());
    }

    private void loadProperties() {
        propertiesPanel.setController(this);
        propertiesPanel.setProperties(descriptor.getProperties());
    }

    private void loadDeliverySettings() {
        domainForm.setController(this);
        EmailServiceConfiguration configuration = descriptor.getConfiguration();
        allowedDomains = new LinkedList<String>(configuration.getAllowedTopLevelDomains());
        domainForm.setLimitSelected(configuration.isEnableAdHocTransfer());
        domainForm.setFixedSelected(configuration.isEnablePasswordProtection());
        domainForm.setOptionValue(configuration.getPasswordProtectionType());
        domainForm.setExpiresRange(configuration.getLinkExpiresRange());
        domainForm.setSizeValue(configuration.getMaxDownloadsDefault());
        domainForm.setAutoDeleteSelected(configuration.isPublicContactRecipientsAllowed());
        domainForm.setNotifySelected(configuration.isTopLevelDomainRecipientsAllowed());
        domainForm.setItems(allowedDomains);
    }

    private EmailServiceDescriptor buildDescriptor() {
        EmailServiceConfiguration configuration = new EmailServiceConfiguration(
            form.getHost(), form.getPort(), form.getSender(), form.getUsername(), form.getPassword(),
            form.getSecondaryAddress(), form.getTertiaryAddress(), form.getSubject(), form.getReplyTo(),
            domainForm.isLimitSelected(), domainForm.isFixedSelected(), domainForm.getOptionValue(),
            domainForm.getExpiresRange(), domainForm.getSizeValue(), domainForm.isAutoDeleteSelected(), domainForm.isNotifySelected(),
            new LinkedList<String>(allowedDomains), form.isAuthenticationEnabled());
        Properties properties = propertiesPanel.getProperties();
        return new EmailServiceDescriptor(configuration, properties);
    }

    private String[] getAllKeyAliases() {
        try {
            Keys keys = Registry.getKeys();
            List list = new LinkedList(Arrays.asList(keys.getPgpKeys().getPublicAliases()));
            list.addAll(Arrays.asList(keys.getPgpKeys().getSecretAliases()));
            return (String[]) list.toArray(new String[list.size()]);
        } catch (Exception e) {
            return new String[0];
        }
    }

    private String[] getSecretKeyAliases() {
        try {
            return Registry.getKeys().getPgpKeys().getSecretAliases();
        } catch (Exception e) {
            return new String[0];
        }
    }

    private void validateSender() throws EmailSaveException {
        String host = form.getHost();
        if (form.isAuthenticationEnabled() && host.length() == 0) {
            throw new EmailSaveException(null);
        }
    }

    private void validateSigningAlias() throws EmailLoadException {
        String subject = form.getSubject();
        if (form.isAuthenticationEnabled() && subject.length() == 0) {
            throw new EmailLoadException(null);
        }
    }

    private void validateRecipient() throws EmailSettingsException, EmailParseException {
        String address = recipientForm.getAddress();
        if (address.length() == 0) {
            throw new EmailSettingsException(null);
        }
        if (allowedDomains.contains(address)) {
            throw new EmailParseException(null);
        }
    }

    private void validateRecipientEdit() throws EmailSettingsException, EmailParseException {
        int flag = EmailSettingsPanel2.initFlag;
        String address = editForm.getText();
        if (address.length() == 0) {
            throw new EmailSettingsException(null);
        }
        int index = 0;
        for (int size = allowedDomains.size(); index < size; index++) {
            if (allowedDomains.get(index).equals(address) && index != selectedIndex) {
                throw new EmailParseException(null);
            }
            if (flag != 0) break;
        }
    }

    private static char[] scrambleChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    private static String decodeString(char[] c) {
        int l = c.length;
        for (int i = 0; l > i; i++) {
            int j;
            switch (i % 5) {
                case 0:
                    j = 12;
                    break;
                case 1:
                    j = 58;
                    break;
                case 2:
                    j = 109;
                    break;
                case 3:
                    j = 26;
                    break;
                default:
                    j = 55;
                    break;
            }
            c[i] ^= (char) j;
        }
        return new String(c).intern();
    }

}
