package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.variable.JTextComponentElement;
import com.elrorio.inet.mft.subsystems.gui.variable.TextElement;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.VisualVariablePresenter;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.VirtualFilesViewPresenter;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.PathResolver;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.EnablingController;
import com.elrorio.util.gui.tools.Notification;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.tools.UITools;
import com.elrorio.util.gui.tools.VerificationException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

final class AccountTemplateDialog extends JDialog implements VariablePresenter.Listener {

  private static final Dimension DIALOG_SIZE = new Dimension(550, 550);
  private static final String DATE_FORMAT = decodeString(decodeChars(""));
  private static final int BYTES_PER_MB = 1048576;
  
  private final EventContext eventContext;
  private final Group[] groups;

  private final JLabel headerLabel;

  private final JLabel nameLabel;
  private final JTextField nameField;

  private final JLabel usernameLabel;
  private final JTextField usernameField;

  private final JCheckBox ownerCheckBox;
  private final JComboBox ownerCombo;

  private final JCheckBox expirationCheckBox;
  private final JSpinner expirationSpinner;

  private final JCheckBox groupCheckBox;
  private final JComboBox groupCombo;

  private final JLabel bindedKeysLabel;
  private final SelectableList keysList;

  private final JCheckBox enabledCheckBox;
  private final JCheckBox securedCheckBox;
  private final JCheckBox passwordChangingCheckBox;
  private final JCheckBox emailTransferCheckBox;
  private final JCheckBox phoneAuthCheckBox;
  private final JCheckBox ignorePasswordAgingCheckBox;

  private final JLabel emailLabel;
  private final JTextField emailField;

  private final JLabel phoneLabel;
  private final JTextField phoneCodeField;
  private final JTextField phoneNumberField;

  private final JLabel phoneExtensionLabel;
  private final JTextField phoneExtensionField;

  private final VirtualFilesPanel resourcesPanel;

  private final JCheckBox uploadsQuotaCheckBox;
  private final IntegerSpinner uploadsBytesSpinner;
  private final JLabel uploadsBytesLabel;
  private final IntegerSpinner uploadsPeriodSpinner;
  private final JLabel uploadsPeriodLabel;

  private final JCheckBox downloadsQuotaCheckBox;
  private final IntegerSpinner downloadsBytesSpinner;
  private final JLabel downloadsBytesLabel;
  private final IntegerSpinner downloadsPeriodSpinner;
  private final JLabel downloadsPeriodLabel;

  private final JCheckBox transfersQuotaCheckBox;
  private final IntegerSpinner transfersBytesSpinner;
  private final JLabel transfersBytesLabel;
  private final IntegerSpinner transfersPeriodSpinner;
  private final JLabel transfersPeriodLabel;

  private final JCheckBox adminCheckBox;
  private final JCheckBox manageNonOwnedCheckBox;
  private final JCheckBox maxOwnedCheckBox;
  private final IntegerSpinner maxOwnedSpinner;
  private final JCheckBox allowGroupAssignmentCheckBox;
  private final JCheckBox allowResourceMappingCheckBox;
  private final JCheckBox restrictDirCheckBox;
  private final JTextField restrictDirField;
  private final JCheckBox shareQuotasCheckBox;
  private final JCheckBox allowSetPhoneAuthCheckBox;

  private final JButton browseButton;
  
  private final JTabbedPane tabbedPane;
  private final JButton okButton;
  private final JButton cancelButton;
  private final JButton variablesButton;

  private final VariablePresenter variablePresenter;
  private TextElement focusedTextElement;

  private boolean cancelled;
  
  public AccountTemplateDialog(EventContext eventContext, String[] owners, Group[] groups, String[] bindingKeys, String[] virtualFileDescriptors) throws Throwable {
    this.eventContext = eventContext;
    this.groups = groups;

    this.headerLabel = new JLabel();

    this.nameLabel = new JLabel();
    this.nameField = new JTextField();

    this.usernameLabel = new JLabel();
    this.usernameField = new JTextField();

    this.ownerCheckBox = new JCheckBox();
    this.ownerCombo = new JComboBox(owners);
    new EnablingController(ownerCheckBox, ownerCombo);
    if (owners.length == 0) {
      ownerCheckBox.setSelected(false);
      ownerCheckBox.setEnabled(false);
      ownerCombo.setEnabled(false);
    }

    this.expirationCheckBox = new JCheckBox();
    this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_YEAR));
    this.expirationSpinner.setEditor(new JSpinner.DateEditor(expirationSpinner, DATE_FORMAT));

    this.groupCheckBox = new JCheckBox();
    this.groupCombo = new JComboBox(groups);
    if (groups.length == 0) {
      groupCheckBox.setSelected(false);
      groupCheckBox.setEnabled(false);
      groupCombo.setEnabled(false);
    }

    this.bindedKeysLabel = new JLabel();
    this.keysList = new SelectableList(bindingKeys, false);
    new SelectableListListener(keysList);

    this.enabledCheckBox = new JCheckBox();
    this.securedCheckBox = new JCheckBox();
    this.passwordChangingCheckBox = new JCheckBox();
    this.emailTransferCheckBox = new JCheckBox();
    this.phoneAuthCheckBox = new JCheckBox();
    this.ignorePasswordAgingCheckBox = new JCheckBox();

    this.emailLabel = new JLabel();
    this.emailField = new JTextField();

    this.phoneLabel = new JLabel();
    this.phoneCodeField = new JTextField(4);
    this.phoneNumberField = new JTextField(11);

    this.phoneExtensionLabel = new JLabel();
    this.phoneExtensionField = new JTextField(7);

    this.resourcesPanel = new VirtualFilesPanel(new VirtualFilesViewPresenter(virtualFileDescriptors, Variables.PATH_VARIABLES));

    this.tabbedPane = new JTabbedPane();
    ServerConfigurationCache serverConfigurationCache = ServerConfigurationCache.getInstance(this.eventContext);

    this.uploadsQuotaCheckBox = new JCheckBox();
    this.uploadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    this.uploadsBytesLabel = new JLabel();
    this.uploadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.uploadsPeriodLabel = new JLabel();
    new EnablingController(uploadsQuotaCheckBox, uploadsBytesSpinner, uploadsPeriodSpinner);
    if (!serverConfigurationCache.isSslEnabled()) {
      uploadsQuotaCheckBox.setEnabled(false);
      uploadsBytesSpinner.setEnabled(false);
      uploadsPeriodSpinner.setEnabled(false);
    }

    this.downloadsQuotaCheckBox = new JCheckBox();
    this.downloadsBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    this.downloadsBytesLabel = new JLabel();
    this.downloadsPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.downloadsPeriodLabel = new JLabel();
    new EnablingController(downloadsQuotaCheckBox, downloadsBytesSpinner, downloadsPeriodSpinner);
    if (!serverConfigurationCache.isSslEnabled()) {
      downloadsQuotaCheckBox.setEnabled(false);
      downloadsBytesSpinner.setEnabled(false);
      downloadsPeriodSpinner.setEnabled(false);
    }

    this.transfersQuotaCheckBox = new JCheckBox();
    this.transfersBytesSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    this.transfersBytesLabel = new JLabel();
    this.transfersPeriodSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.transfersPeriodLabel = new JLabel();
    new EnablingController(transfersQuotaCheckBox, transfersBytesSpinner, transfersPeriodSpinner);
    if (!serverConfigurationCache.isSslEnabled()) {
      transfersQuotaCheckBox.setEnabled(false);
      transfersBytesSpinner.setEnabled(false);
      transfersPeriodSpinner.setEnabled(false);
    }

    new BoxController(new JCheckBox[]{uploadsQuotaCheckBox, downloadsQuotaCheckBox}, new JCheckBox[]{transfersQuotaCheckBox});

    this.adminCheckBox = new JCheckBox();
    this.manageNonOwnedCheckBox = new JCheckBox();
    this.maxOwnedCheckBox = new JCheckBox();
    this.maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.allowGroupAssignmentCheckBox = new JCheckBox();
    this.allowResourceMappingCheckBox = new JCheckBox();
    this.restrictDirCheckBox = new JCheckBox();
    this.restrictDirField = new JTextField();
    this.browseButton = new JButton(
            new FileBrowseAction(
                    new StringResource(this.eventContext, strings[12]).toString(),
                    new StringResource(this.eventContext, strings[13]).toString().charAt(0),
                    createFileChooser(),
                    restrictDirField
            )
    );
    this.shareQuotasCheckBox = new JCheckBox();
    this.allowSetPhoneAuthCheckBox = new JCheckBox();

    this.okButton = new JButton();
    this.cancelButton = new JButton();
    this.variablesButton = new JButton();
    
    this.variablePresenter = new VisualVariablePresenter(new VariableDialog());

    initDialog();
    
    loadTemplate(AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE);

    nameField.setText("");
  }

  public AccountTemplateDialog(EventContext eventContext, String[] owners, Group[] groups, String[] bindingKeys, String[] virtualFileDescriptors, AccountTemplate editTemplate) throws Throwable {
    this(eventContext, owners, groups, bindingKeys, virtualFileDescriptors);
    
    loadTemplate(editTemplate);
    
    nameField.setEditable(false);
  }
  
  public AccountTemplate buildTemplate() {
    AccountTemplate template = new AccountTemplate(nameField.getText(), resourcesPanel.getFiles());
    
    template.setUsername(usernameField.getText());
    template.setExpirationDate(expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null);
    template.setOwner(ownerCheckBox.isSelected() ? (String) ownerCombo.getSelectedItem() : "");
    template.setGroupName(groupCheckBox.isSelected() && groupCombo.getItemCount() > 0 ? ((Group) groupCombo.getSelectedItem()).getName() : null);
    template.setBindedKeys(toStringArray(keysList.getSelected()));
    template.setSecured(securedCheckBox.isSelected());
    template.setEnabled(enabledCheckBox.isSelected());
    template.setPasswordChangingAllowed(passwordChangingCheckBox.isSelected());
    template.setEmailFileTransferAllowed(emailTransferCheckBox.isSelected());
    template.setEmailAddress(emailField.getText());
    template.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
    template.setIgnorePasswordAgingRules(ignorePasswordAgingCheckBox.isSelected());
    template.setPhone(
            StringTools.isValidString(phoneCodeField.getText()) && StringTools.isValidString(phoneNumberField.getText()) ?
                    new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()) :
                    null
    );
    template.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ? toQuota(uploadsBytesSpinner.getLongValue(), uploadsPeriodSpinner.getLongValue()) : null);
    template.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ? toQuota(downloadsBytesSpinner.getLongValue(), downloadsPeriodSpinner.getLongValue()) : null);
    template.setTransfersQuota(transfersQuotaCheckBox.isSelected() ? toQuota(transfersBytesSpinner.getLongValue(), transfersPeriodSpinner.getLongValue()) : null);

    if (adminCheckBox.isSelected()) {
      DomainAdministration administration = new DomainAdministration();

      administration.setManageNonOwned(manageNonOwnedCheckBox.isSelected());
      administration.setMaxOwnedCount(maxOwnedCheckBox.isSelected() ? Integer.valueOf(maxOwnedSpinner.getIntValue()) : null);
      administration.setAllowGroupAssignment(allowGroupAssignmentCheckBox.isSelected());
      administration.setAllowResourceMapping(allowResourceMappingCheckBox.isSelected());
      administration.setRestrictDir(restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null);
      administration.setShareQuotas(shareQuotasCheckBox.isSelected());
      administration.setAllowSetPhoneAuth(allowSetPhoneAuthCheckBox.isSelected());
      
      template.setAdministration(administration);
    }
    else {
      template.setAdministration(null);
    }
    
    return template;
  }
  
  public void loadTemplate(AccountTemplate template) {
    nameField.setText(template.getName());

    usernameField.setText(template.getUsername());
    if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
      ownerCheckBox.setSelected(true);
      ownerCombo.setSelectedItem(template.getOwner());
    }
    else {
      ownerCheckBox.setSelected(false);
    }

    if (template.getExpirationDate() != null) {
      expirationCheckBox.setSelected(true);
      expirationSpinner.setValue(template.getExpirationDate());
    }

    if (template.getGroupName() != null && groupCombo.getItemCount() > 0) {
      groupCheckBox.setSelected(true);
      groupCombo.setSelectedItem(findGroup(template.getGroupName(), groups));
    }
    else {
      groupCheckBox.setSelected(false);
    }
    
    keysList.setSelected(template.getBindedKeys() != null ? template.getBindedKeys() : new Object[0]);
    
    enabledCheckBox.setSelected(template.isEnabled());
    securedCheckBox.setSelected(template.isSecured());
    passwordChangingCheckBox.setSelected(template.getPasswordChangingAllowed());
    emailTransferCheckBox.setSelected(template.isEmailFileTransferAllowed());
    phoneAuthCheckBox.setSelected(template.isUsePhoneAuthentication());
    ignorePasswordAgingCheckBox.setSelected(template.isIgnorePasswordAgingRules());

    emailField.setText(template.getEmailAddress());
    phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
    phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
    phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");

    resourcesPanel.setFiles(template.getResources() != null ? template.getResources() : new VirtualFileDescriptor[0]);

    uploadsQuotaCheckBox.setSelected(template.getUploadsQuota() != null);
    uploadsBytesSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / BYTES_PER_MB : 1000);
    uploadsPeriodSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1);

    downloadsQuotaCheckBox.setSelected(template.getDownloadsQuota() != null);
    downloadsBytesSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / BYTES_PER_MB : 1000);
    downloadsPeriodSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1);

    transfersQuotaCheckBox.setSelected(template.getTransfersQuota() != null);
    transfersBytesSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / BYTES_PER_MB : 1000);
    transfersPeriodSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1);

    DomainAdministration administration = template.getAdministration();
    if (administration != null) {
      adminCheckBox.setSelected(true);

      manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());

      if (administration.getMaxOwnedCount() != null) {
        maxOwnedCheckBox.setSelected(true);
        maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
      }
      else {
        maxOwnedCheckBox.setSelected(false);
      }

      allowGroupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
      allowResourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());

      if (administration.getRestrictDir() != null) {
        restrictDirCheckBox.setSelected(true);
        restrictDirField.setText(administration.getRestrictDir());
      }
      else {
        restrictDirCheckBox.setSelected(false);
      }

      shareQuotasCheckBox.setSelected(administration.isShareQuotas());
      allowSetPhoneAuthCheckBox.setSelected(administration.isAllowSetPhoneAuth());
    }
    else {
      adminCheckBox.setSelected(false);
    }
  }

  public boolean verifyInput() {
    try {
      ComponentVerifier.notEmpty(nameField, strings[66]);
      ComponentVerifier.isTrue(groupCheckBox.isSelected() || resourcesPanel.getFiles().length > 0, groupCheckBox, strings[67]);

      return true;
    }
    catch (VerificationException e) {
      new Notification(eventContext, strings[68], e.getMessage()).show();
      e.getComponent().requestFocus();

      return false;
    }
  }

  public boolean isCancelled() {
    return cancelled;
  }

  public String toString() {
    return new StringResource(eventContext, strings[30]).toString();
  }
  
  private Quota toQuota(long bytes, long period) {
    return new Quota(bytes * BYTES_PER_MB, period * 24 * 60 * 60 * 1000);
  }

  private JFileChooser createFileChooser() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(new StringResource(eventContext, strings[0]).toString());
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    return fileChooser;
  }

  private void cancel() {
    closeCancelled();
  }

  private void confirm() {
    if (verifyInput()) {
      cancelled = false;

      setVisible(false);
    }
  }

  private void closeCancelled() {
    cancelled = true;

    setVisible(false);
  }
  
  private void openVariableDialog() {
    variablePresenter.selectVariable(this, Variables.TEMPLATE_VARIABLES);
  }

  public void onCompleted(VariablePresenter presenter, String item) {
    if (focusedTextElement != null) {
      focusedTextElement.insertText(Variables.decorate(item));
    }
  }

  public void onCancelled(VariablePresenter presenter) {
  }
  
  private void updateFocusedElement(FocusEvent e) {
    Component oppositeComponent = e.getOppositeComponent();
    focusedTextElement = oppositeComponent instanceof JTextComponent ? new JTextComponentElement((JTextComponent) oppositeComponent) : null;
  }

  private void initDialog() {
    setContentPane(buildContentPane());

    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new MainFrameCloseAdapter(this));

    setModal(true);
    setSize(DIALOG_SIZE);
    setLocationRelativeTo(null);

    applyCaptions();
  }

  private Container buildContentPane() {
    JPanel contentPane = new JPanel(new BorderLayout(0, 0));

    contentPane.add(buildHeaderPanel(), strings[9]);
    tabbedPane.addTab(new StringResource(eventContext, strings[4]).toString(), buildGeneralPanel());
    tabbedPane.addTab(new StringResource(eventContext, strings[8]).toString(), buildAccountPanel());
    tabbedPane.addTab(new StringResource(eventContext, strings[6]).toString(), resourcesPanel);
    tabbedPane.addTab(new StringResource(eventContext, strings[5]).toString(), buildQuotaPanel());
    tabbedPane.addTab(new StringResource(eventContext, strings[7]).toString(), buildAdminPanel());
    tabbedPane.setBorder(UITools.createDataBorder());
    contentPane.add(tabbedPane, strings[11]);
    contentPane.add(buildButtonPanel(), strings[10]);

    return contentPane;
  }

  private JPanel buildHeaderPanel() {
    JPanel headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 12, 12));

    headerPanel.setBackground(Color.WHITE);
    headerPanel.add(headerLabel);
    headerPanel.setBorder(new ButtomEtchedBorder());

    return headerPanel;
  }

  // Tabbed pane

  private JComponent buildGeneralPanel() {
    JPanel generalPanel = new JPanel(
        new MigLayout(strings[2], strings[18],
            strings[17]));

    generalPanel.add(nameLabel);
    generalPanel.add(nameField, strings[29]);

    generalPanel.setBorder(UITools.createRecommendedBorder());

    return generalPanel;
  }

  private JPanel buildAccountPanel() {
    new EnablingController(groupCheckBox, groupCombo);
    new EnablingController(expirationCheckBox, expirationSpinner);

    JPanel accountPanel = new JPanel(
        new MigLayout(strings[2], strings[18],
            strings[17]));

    accountPanel.add(usernameLabel);
    accountPanel.add(usernameField, strings[20]);
    accountPanel.add(ownerCheckBox);
    accountPanel.add(ownerCombo, strings[16]);
    accountPanel.add(bindedKeysLabel, strings[21]);
    accountPanel.add(new JScrollPane(keysList), strings[22]);
    accountPanel.add(emailLabel);
    accountPanel.add(emailField, strings[20]);
    accountPanel.add(phoneLabel);
    accountPanel.add(phoneCodeField, strings[14]);
    accountPanel.add(phoneNumberField);
    accountPanel.add(phoneExtensionLabel);
    accountPanel.add(phoneExtensionField, strings[16]);

    accountPanel.add(groupCheckBox);
    accountPanel.add(groupCombo, strings[16]);
    accountPanel.add(expirationCheckBox);
    accountPanel.add(expirationSpinner, strings[16]);
    accountPanel.add(enabledCheckBox, strings[15]);
    accountPanel.add(passwordChangingCheckBox);
    accountPanel.add(phoneAuthCheckBox, strings[16]);
    accountPanel.add(securedCheckBox, strings[19]);
    accountPanel.add(emailTransferCheckBox, strings[16]);
    accountPanel.add(ignorePasswordAgingCheckBox, strings[16]);

    accountPanel.setBorder(UITools.createRecommendedBorder());

    return accountPanel;
  }

  private JPanel buildQuotaPanel() {
    JPanel quotaPanel = new JPanel(
        new MigLayout(strings[2], strings[28],
            strings[17]));

    quotaPanel.add(uploadsQuotaCheckBox);
    quotaPanel.add(uploadsBytesSpinner, strings[14]);
    quotaPanel.add(uploadsBytesLabel);
    quotaPanel.add(uploadsPeriodSpinner);
    quotaPanel.add(uploadsPeriodLabel, strings[16]);

    quotaPanel.add(downloadsQuotaCheckBox);
    quotaPanel.add(downloadsBytesSpinner, strings[14]);
    quotaPanel.add(downloadsBytesLabel);
    quotaPanel.add(downloadsPeriodSpinner);
    quotaPanel.add(downloadsPeriodLabel, strings[16]);

    quotaPanel.add(transfersQuotaCheckBox);
    quotaPanel.add(transfersBytesSpinner, strings[14]);
    quotaPanel.add(transfersBytesLabel);
    quotaPanel.add(transfersPeriodSpinner);
    quotaPanel.add(transfersPeriodLabel, strings[16]);

    quotaPanel.setBorder(UITools.createRecommendedBorder());

    return quotaPanel;
  }

  private JPanel buildAdminPanel() {
    new EnablingController(maxOwnedCheckBox, maxOwnedSpinner);
    new EnablingController(restrictDirCheckBox, restrictDirField, browseButton);

    new EnablingController(
        adminCheckBox,
        manageNonOwnedCheckBox,
        maxOwnedCheckBox,
        allowGroupAssignmentCheckBox,
        allowResourceMappingCheckBox,
        restrictDirCheckBox,
        shareQuotasCheckBox,
        allowSetPhoneAuthCheckBox
    );
    adminCheckBox.addItemListener(new SelectionToggleListener(this));

    JPanel adminPanel = new JPanel(
        new MigLayout(strings[2], strings[24],
            strings[17]));

    adminPanel.add(adminCheckBox, strings[27]);
    adminPanel.add(manageNonOwnedCheckBox, strings[27]);
    adminPanel.add(maxOwnedCheckBox, strings[26]);
    adminPanel.add(maxOwnedSpinner, strings[16]);
    adminPanel.add(allowGroupAssignmentCheckBox, strings[27]);
    adminPanel.add(allowResourceMappingCheckBox, strings[27]);
    adminPanel.add(restrictDirCheckBox, strings[25]);
    adminPanel.add(restrictDirField, strings[23]);
    adminPanel.add(browseButton, strings[16]);
    adminPanel.add(shareQuotasCheckBox, strings[27]);
    adminPanel.add(allowSetPhoneAuthCheckBox, strings[27]);

    adminPanel.setBorder(UITools.createRecommendedBorder());

    return adminPanel;
  }

  // Control buttons

  private JPanel buildButtonPanel() {
    JPanel buttonPanel = new JPanel(
        new MigLayout(strings[2], strings[1],
            ""));

    okButton.addActionListener(new MainFrameButtonListener(this));
    okButton.addFocusListener(new FocusTracker(this));
    buttonPanel.add(okButton);

    cancelButton.addActionListener(new OwnerActionListener2(this));
    buttonPanel.add(cancelButton, strings[3]);

    variablesButton.addActionListener(new OwnerActionListener3(this));
    buttonPanel.add(variablesButton);

    buttonPanel.setBorder(UITools.createRecommendedBorder());

    return buttonPanel;
  }

  private void applyCaptions() {
    headerLabel.setText(new StringResource(eventContext, strings[58]).toString());

    nameLabel.setText(new StringResource(eventContext, strings[51]).toString());
    usernameLabel.setText(new StringResource(eventContext, strings[61]).toString());
    ownerCheckBox.setText(new StringResource(eventContext, strings[57]).toString());
    expirationCheckBox.setText(new StringResource(eventContext, strings[52]).toString());
    groupCheckBox.setText(new StringResource(eventContext, strings[38]).toString());
    bindedKeysLabel.setText(new StringResource(eventContext, strings[48]).toString());
    enabledCheckBox.setText(new StringResource(eventContext, strings[43]).toString());
    securedCheckBox.setText(new StringResource(eventContext, strings[31]).toString());
    passwordChangingCheckBox.setText(new StringResource(eventContext, strings[34]).toString());
    emailTransferCheckBox.setText(new StringResource(eventContext, strings[44]).toString());
    phoneAuthCheckBox.setText(new StringResource(eventContext, strings[36]).toString());
    ignorePasswordAgingCheckBox.setText(new StringResource(eventContext, strings[47]).toString());

    emailLabel.setText(new StringResource(eventContext, strings[45]).toString());

    phoneLabel.setText(new StringResource(eventContext, strings[49]).toString());

    phoneExtensionLabel.setText(new StringResource(eventContext, strings[40]).toString());

    uploadsQuotaCheckBox.setText(new StringResource(eventContext, strings[54]).toString());
    uploadsBytesLabel.setText(new StringResource(eventContext, strings[35]).toString());
    uploadsPeriodLabel.setText(new StringResource(eventContext, strings[42]).toString());

    downloadsQuotaCheckBox.setText(new StringResource(eventContext, strings[50]).toString());
    downloadsBytesLabel.setText(new StringResource(eventContext, strings[35]).toString());
    downloadsPeriodLabel.setText(new StringResource(eventContext, strings[42]).toString());

    transfersQuotaCheckBox.setText(new StringResource(eventContext, strings[65]).toString());
    transfersBytesLabel.setText(new StringResource(eventContext, strings[35]).toString());
    transfersPeriodLabel.setText(new StringResource(eventContext, strings[42]).toString());

    adminCheckBox.setText(new StringResource(eventContext, strings[53]).toString());
    manageNonOwnedCheckBox.setText(new StringResource(eventContext, strings[33]).toString());
    maxOwnedCheckBox.setText(new StringResource(eventContext, strings[32]).toString());
    allowGroupAssignmentCheckBox.setText(new StringResource(eventContext, strings[64]).toString());
    allowResourceMappingCheckBox.setText(new StringResource(eventContext, strings[56]).toString());
    restrictDirCheckBox.setText(new StringResource(eventContext, strings[41]).toString());
    shareQuotasCheckBox.setText(new StringResource(eventContext, strings[60]).toString());
    allowSetPhoneAuthCheckBox.setText(new StringResource(eventContext, strings[55]).toString());

    okButton.setText(new StringResource(eventContext, strings[46]).toString());
    okButton.setMnemonic(new StringResource(eventContext, strings[39]).toString().charAt(0));
    cancelButton.setText(new StringResource(eventContext, strings[59]).toString());
    cancelButton.setMnemonic(new StringResource(eventContext, strings[37]).toString().charAt(0));
    variablesButton.setText(new StringResource(eventContext, strings[63]).toString());
    variablesButton.setMnemonic(new StringResource(eventContext, strings[62]).toString().charAt(0));
    UITools.makeSameWidth(cancelButton, variablesButton);
  }

  private void fillRestrictDirIfEmpty() {
    if (restrictDirField.getText().length() == 0) {
      String realPath = findLocalPath();

      if (realPath != null) {
        restrictDirCheckBox.setSelected(true);
        restrictDirField.setText(realPath);
      }
    }
  }

  // Prefers the local resource mapped at the root path, otherwise the first local resource.
  private String findLocalPath() {
    List files = Arrays.asList(resourcesPanel.getFiles());

    VirtualLocalFileDescriptor candidate = null;
    for (Object file : files) {
      if (file instanceof VirtualLocalFileDescriptor) {
        if (candidate == null) {
          candidate = (VirtualLocalFileDescriptor) file;
        }

        if (PathResolver.rootPath().equals(((VirtualFileDescriptor) file).getPath())) {
          candidate = (VirtualLocalFileDescriptor) file;
          break;
        }
      }
    }

    return candidate != null ? candidate.getRealPath() : null;
  }

  private Object findGroup(String groupName, Group[] groups) {
    for (Group group : groups) {
      if (group.getName().equals(groupName)) {
        return group;
      }
    }

    return "";
  }

  private String[] toStringArray(Object[] objects) {
    String[] strings = new String[objects.length];
    for (int i = 0; i < strings.length; i++) {
      strings[i] = (String) objects[i];
    }

    return strings;
  }

  // Accessors used by the listener classes

  static void cancel(AccountTemplateDialog dialog) {
    dialog.cancel();
  }

  static void fillRestrictDir(AccountTemplateDialog dialog) {
    dialog.fillRestrictDirIfEmpty();
  }

  static void openVariableDialog(AccountTemplateDialog dialog) {
    dialog.openVariableDialog();
  }

  static void updateFocusedElement(AccountTemplateDialog dialog, FocusEvent e) {
    dialog.updateFocusedElement(e);
  }

  static void confirm(AccountTemplateDialog dialog) {
    dialog.confirm();
  }

  static void closeCancelled(AccountTemplateDialog dialog) {
    dialog.closeCancelled();
  }

  private static String decodeString(char[] chars) {
    int index = 0;
    int len = chars.length;

    while (len > index) {
      chars[index] = (char) (chars[index] ^ (index % 5 == 0 ? 70 : (
              index % 5 == 1 ? 35 : (
                      index % 5 == 2 ? 73 : (
                              index % 5 == 3 ? 118 : 13
                      )
              )
      )));

      index++;
    }

    return new String(chars).intern();
  }

  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 13;
    }

    return chars;
  }

  private final static String[] strings = new String[69];

  static {
    strings[0] = decodeString(decodeChars(""));
    strings[1] = decodeString(decodeChars(""));
    strings[2] = decodeString(decodeChars(""));
    strings[3] = decodeString(decodeChars(""));
    strings[4] = decodeString(decodeChars(""));
    strings[5] = decodeString(decodeChars(""));
    strings[6] = decodeString(decodeChars(""));
    strings[7] = decodeString(decodeChars(""));
    strings[8] = decodeString(decodeChars(""));
    strings[9] = decodeString(decodeChars(""));
    strings[10] = decodeString(decodeChars(""));
    strings[11] = decodeString(decodeChars(""));
    strings[12] = decodeString(decodeChars(""));
    strings[13] = decodeString(decodeChars(""));
    strings[14] = decodeString(decodeChars(""));
    strings[15] = decodeString(decodeChars(""));
    strings[16] = decodeString(decodeChars(""));
    strings[17] = decodeString(decodeChars(""));
    strings[18] = decodeString(decodeChars(""));
    strings[19] = decodeString(decodeChars(""));
    strings[20] = decodeString(decodeChars(""));
    strings[21] = decodeString(decodeChars(""));
    strings[22] = decodeString(decodeChars(""));
    strings[23] = decodeString(decodeChars(""));
    strings[24] = decodeString(decodeChars(""));
    strings[25] = decodeString(decodeChars(""));
    strings[26] = decodeString(decodeChars(""));
    strings[27] = decodeString(decodeChars(""));
    strings[28] = decodeString(decodeChars(""));
    strings[29] = decodeString(decodeChars(""));
    strings[30] = decodeString(decodeChars(""));
    strings[31] = decodeString(decodeChars(""));
    strings[32] = decodeString(decodeChars(""));
    strings[33] = decodeString(decodeChars(""));
    strings[34] = decodeString(decodeChars(""));
    strings[35] = decodeString(decodeChars(""));
    strings[36] = decodeString(decodeChars(""));
    strings[37] = decodeString(decodeChars(""));
    strings[38] = decodeString(decodeChars(""));
    strings[39] = decodeString(decodeChars(""));
    strings[40] = decodeString(decodeChars(""));
    strings[41] = decodeString(decodeChars(""));
    strings[42] = decodeString(decodeChars(""));
    strings[43] = decodeString(decodeChars(""));
    strings[44] = decodeString(decodeChars(""));
    strings[45] = decodeString(decodeChars(""));
    strings[46] = decodeString(decodeChars(""));
    strings[47] = decodeString(decodeChars(""));
    strings[48] = decodeString(decodeChars(""));
    strings[49] = decodeString(decodeChars(""));
    strings[50] = decodeString(decodeChars(""));
    strings[51] = decodeString(decodeChars(""));
    strings[52] = decodeString(decodeChars(""));
    strings[53] = decodeString(decodeChars(""));
    strings[54] = decodeString(decodeChars(""));
    strings[55] = decodeString(decodeChars(""));
    strings[56] = decodeString(decodeChars(""));
    strings[57] = decodeString(decodeChars(""));
    strings[58] = decodeString(decodeChars(""));
    strings[59] = decodeString(decodeChars(""));
    strings[60] = decodeString(decodeChars(""));
    strings[61] = decodeString(decodeChars(""));
    strings[62] = decodeString(decodeChars(""));
    strings[63] = decodeString(decodeChars(""));
    strings[64] = decodeString(decodeChars(""));
    strings[65] = decodeString(decodeChars(""));
    strings[66] = decodeString(decodeChars(""));
    strings[67] = decodeString(decodeChars(""));
    strings[68] = decodeString(decodeChars(""));
  }
}
