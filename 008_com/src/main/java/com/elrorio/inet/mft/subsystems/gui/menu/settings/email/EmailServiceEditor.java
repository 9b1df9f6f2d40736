package com.elrorio.inet.mft.subsystems.gui.menu.settings.email;

import com.elrorio.inet.filetransfer.EmailServiceDescriptor;
import com.elrorio.inet.filetransfer.Keys;
import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPage;
import com.elrorio.inet.mft.subsystems.gui.menu.settings.SettingsPageHost;
import com.elrorio.inet.mft.subsystems.gui.operation.EmailServiceConfigTask;
import com.elrorio.inet.mft.subsystems.gui.operation.ManagerOperationListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableChooser;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableListener;
import com.elrorio.util.Assert;

import java.awt.Component;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class EmailServiceEditor implements SettingsPage,
    EmailSettingsPanelListener,
    LinkExpiresListener,
    TextInputDialogListener,
    AddressDialogListener,
    PropertyTablePanelListener,
    EmailDialogsListener,
    VariableListener,
    ManagerOperationListener {

  private static final String registryKey = decodeString(decodeChars(""));
  private static final String[] DEFAULT_ALIASES;

  private final EmailSettingsPanel fields;
  private final PropertyTablePanel propertyFields;
  private final VariableChooser variableFields;
  private final String[] variableNames;
  private final LinkExpiresPanel restrictionFields;
  private final TextInputDialog addDialog;
  private final AddressDialog editDialog;
  private final EmailDialogs messageBox;
  private final EmailServiceConfigTask keyChooser;
  
  private SettingsPageHost page;
  private EmailServiceDescriptor descriptor;
  private List<String> allowedDomains;
  private int editIndex;

  static {
    DEFAULT_ALIASES = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
  }

  public static EmailServiceEditor create(Component parent, EmailSettingsPanel fields,
                                          PropertyTablePanel propertyFields, String[] variableNames,
                                          LinkExpiresPanel restrictionFields) {
    return new EmailServiceEditor(fields, propertyFields,
        new VariableChooser(new VariableDialog(parent)),
        variableNames, restrictionFields, new TextInputDialog(parent), new AddressDialog(parent),
        new EmailDialogs(parent),
        new EmailServiceConfigTask(new IndeterminateProgressDialog(parent, true), new DetailedManagerErrorDialog(parent)));
  }

  public EmailServiceEditor(EmailSettingsPanel fields, PropertyTablePanel propertyFields, VariableChooser variableFields,
                            String[] variableNames, LinkExpiresPanel restrictionFields,
                            TextInputDialog addDialog, AddressDialog editDialog, EmailDialogs messageBox,
                            EmailServiceConfigTask keyChooser) {
    Assert.notNull(fields);
    this.fields = fields;
    Assert.notNull(propertyFields);
    this.propertyFields = propertyFields;
    Assert.notNull(variableFields);
    this.variableFields = variableFields;
    Assert.notNull(variableNames);
    this.variableNames = variableNames;
    Assert.notNull(restrictionFields);
    this.restrictionFields = restrictionFields;
    Assert.notNull(addDialog);
    this.addDialog = addDialog;
    Assert.notNull(editDialog);
    this.editDialog = editDialog;
    Assert.notNull(messageBox);
    this.messageBox = messageBox;
    Assert.notNull(keyChooser);
    this.keyChooser = keyChooser;
  }

  public void attach(SettingsPageHost host) {
    Assert.notNull(host);
    page = host;
    loadDescriptor();
    populate();
    page.onPageLoaded(this);
  }

  public void save() {
    try {
      validateUsername();
      validatePassword();
      page.onValidationPassed(this);
    } catch (MissingUsernameException e) {
      messageBox.showEmptyError(this);
      page.onValidationFailed(this);
    } catch (MissingPasswordException e) {
      messageBox.showFormatError(this);
      page.onValidationFailed(this);
    }
  }

  public void submit() {
    EmailServiceDescriptor descriptor = buildDescriptor();
    keyChooser.runSetEmailService(this, descriptor);
  }

  public void cancel() {
    page.onPageCancelled(this);
  }

  public void onChooseFile(EmailSettingsPanel panel) {
    messageBox.openFileChooser(this);
  }

  public void onAddRecipient() {
    addDialog.clearText();
    addDialog.show(this);
  }

  public void onEditRecipient(String currentAddress, int row) {
    editIndex = row;
    editDialog.setAddress(currentAddress);
    editDialog.show(this);
  }

  public void onRemoveRecipient(String address) {
    messageBox.confirmRemove(this, address);
  }

  public void onAddConfirmed(TextInputDialog dialog) {
    try {
      validateNewRecipient();
      addDialog.dispose();
      allowedDomains.add(addDialog.getText());
      restrictionFields.setItems(allowedDomains);
    } catch (EmptyRecipientException e) {
      messageBox.showInvalidError(this);
    } catch (DuplicateRecipientException e) {
      messageBox.showAlreadyExists(this, addDialog.getText());
    }
  }

  public void onAddCancelled(TextInputDialog dialog) {
    addDialog.dispose();
  }

  public void onEditConfirmed(AddressDialog dialog) {
    try {
      validateEditedRecipient();
      editDialog.close();
      allowedDomains.set(editIndex, editDialog.getAddress());
      restrictionFields.setItems(allowedDomains);
    } catch (EmptyRecipientException e) {
      messageBox.showInvalidError(this);
    } catch (DuplicateRecipientException e) {
      messageBox.showAlreadyExists(this, editDialog.getAddress());
    }
  }

  public void onEditCancelled(AddressDialog dialog) {
    editDialog.close();
  }

  public void onPropertiesChanged(PropertyTablePanel properties) {
    variableFields.show(this, variableNames);
  }

  public void onFileSelected(String path) {
    fields.setSecond(path);
  }

  public void onFileCancelled() {
    //empty
  }

  public void onDialogClosed() {
    //empty
  }

  public void onRemoveConfirmed(String address) {
     allowedDomains.remove(address);
     restrictionFields.setItems(allowedDomains);
  }

  public void onRemoveCancelled() {
    //empty
  }

  public void onVariableSelected(VariableChooser dialog, String textToInsert) {
    propertyFields.setEditorText(textToInsert);
  }

  public void onVariableCancelled(VariableChooser dialog) {
    //empty
  }

  public void onCompleted(EmailServiceConfigTask task) {
    page.onApplied(this);
  }

  public void onCancelled(EmailServiceConfigTask task) {
    page.onApplyCancelled(this);
  }

  private void loadDescriptor() {
    descriptor = (EmailServiceDescriptor) Registry.get(registryKey);
  }

  private void populate() {
    populateFields();
    populateProperties();
    populateRestrictions();
  }

  private void populateFields() {
    fields.setController(this);
    EmailServiceConfiguration configuration = descriptor.getConfiguration();
    fields.setEnabled(configuration.isEnabled());
    fields.setHost(configuration.getHost());
    fields.setPort(configuration.getPort());
    fields.setPrimaryItems(DEFAULT_ALIASES);
    fields.setSelectedPrimary(configuration.getConnectionType());
    fields.setUser(configuration.getUsername());
    fields.setPassword(configuration.getPassword());
    fields.setSecond(configuration.getDebugFile());
    fields.setThird(configuration.getSender());
    fields.setSecondaryItems(collectAllAliases());
    fields.setSelectedSecondary(configuration.getEncryptionKeyAlias());
    fields.setTertiaryItems(collectSecretAliases());
    fields.setSelectedTertiary(configuration.getSigningKeyAlias());
  }

  private void populateProperties() {
    propertyFields.setController(this);
    propertyFields.setProperties(descriptor.getProperties());
  }

  private void populateRestrictions() {
    restrictionFields.setHandler(this);
    EmailServiceConfiguration configuration = descriptor.getConfiguration();
    allowedDomains = new LinkedList<String>(configuration.getAllowedTopLevelDomains());
    restrictionFields.setEnableChecked(configuration.isEnableAdHocTransfer());
    restrictionFields.setConditionChecked(configuration.isEnablePasswordProtection());
    restrictionFields.setUnit(configuration.getPasswordProtectionType());
    restrictionFields.setExpiresRange(configuration.getLinkExpiresRange());
    restrictionFields.setCount(configuration.getMaxDownloadsDefault());
    restrictionFields.setNotifyChecked(configuration.isPublicContactRecipientsAllowed());
    restrictionFields.setDeleteChecked(configuration.isTopLevelDomainRecipientsAllowed());
    restrictionFields.setItems(allowedDomains);
  }

  private EmailServiceDescriptor buildDescriptor() {
    EmailServiceConfiguration configuration =
        new EmailServiceConfiguration(fields.getHost(), fields.getPort(), fields.getSelectedPrimary(), fields.getUser(),
        fields.getPassword(), fields.getSelectedSecondary(), fields.getSelectedTertiary(), fields.getThird(),
        fields.getSecond(), restrictionFields.isEnableChecked(), restrictionFields.isConditionChecked(),
        restrictionFields.getUnit(), restrictionFields.getExpiresRange(), restrictionFields.getCount(),
        restrictionFields.isNotifyChecked(), restrictionFields.isDeleteChecked(), new LinkedList(allowedDomains),
        fields.isEnabled());
    Properties properties = propertyFields.getProperties();
    return new EmailServiceDescriptor(configuration, properties);
  }

  private String[] collectAllAliases() {
    try {
      Keys keys = Registry.getKeys();
      List<String> aliases = new LinkedList<String>(Arrays.asList(keys.getPgpKeys().getPublicAliases()));
      aliases.addAll(Arrays.asList(keys.getPgpKeys().getSecretAliases()));
      return aliases.toArray(new String[aliases.size()]);
    } catch (Exception e) {
      return new String[0];
    }
  }

  private String[] collectSecretAliases() {
    try {
      return Registry.getKeys().getPgpKeys().getSecretAliases();
    } catch (Exception e) {
      return new String[0];
    }
  }

  private void validateUsername() throws MissingUsernameException {
    String username = fields.getHost();
    if (fields.isEnabled() && username.length() == 0) {
      throw new MissingUsernameException();
    }
  }

  private void validatePassword() throws MissingPasswordException {
    String password = fields.getThird();
    if (fields.isEnabled() && password.length() == 0) {
      throw new MissingPasswordException();
    }
  }

  private void validateNewRecipient() throws EmptyRecipientException, DuplicateRecipientException {
    String recipient = addDialog.getText();
    if (recipient.length() == 0) {
      throw new EmptyRecipientException();
    }
    if (allowedDomains.contains(recipient)) {
      throw new DuplicateRecipientException();
    }
  }

  private void validateEditedRecipient() throws EmptyRecipientException, DuplicateRecipientException {
    boolean b = LinkExpiresPanel.trackingEnabled;
    String recipient = editDialog.getAddress();
    if (recipient.length() == 0) {
      throw new EmptyRecipientException();
    }
    for (int i = 0, n = allowedDomains.size(); n > i; i++) {
      if (allowedDomains.get(i).equals(recipient) && i != editIndex) {
        throw new DuplicateRecipientException();
      }
      if (b) break;
    }
  }

  private static char[] decodeChars(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 102;
    }
    return chars;
  }

  // XOR-decodes an encoded string constant with a five-value rolling key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length, k; n > i; i++) chars[i] ^= (k=i%5)==0?77:k==1?88:k==2?47:k==3?67:102;
    return new String(chars).intern();
  }
}
