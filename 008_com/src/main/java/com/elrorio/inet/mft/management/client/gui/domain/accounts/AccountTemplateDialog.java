package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.management.client.gui.common.BrowseAction;
import com.elrorio.inet.mft.management.descriptors.AccountTemplateServiceDescriptor;
import com.elrorio.inet.mft.subsystems.gui.NoOpTextSink;
import com.elrorio.inet.mft.subsystems.gui.TextComponentInserter;
import com.elrorio.inet.mft.subsystems.gui.TextSink;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessBlacklistView;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessController;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpAccessModel;
import com.elrorio.inet.mft.subsystems.gui.parts.access.IpMaskDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableCallback;
import com.elrorio.inet.mft.subsystems.gui.variable.VariableListener;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePicker;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileListPanel;
import com.elrorio.inet.mft.subsystems.gui.vfs.FileTreeChooser;
import com.elrorio.inet.mft.subsystems.SubstitutionFactory;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.inet.vfs.Company;
import com.elrorio.inet.vfs.DirectoryRedirection;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.inet.vfs.Group;
import com.elrorio.inet.vfs.IPAccessVerifier;
import com.elrorio.inet.vfs.LoginRedirection;
import com.elrorio.inet.vfs.ManagementRedirection;
import com.elrorio.inet.vfs.Phone;
import com.elrorio.inet.vfs.Quota;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.StringTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ButtomEtchedBorder;
import com.elrorio.util.gui.elements.IntegerSpinner;
import com.elrorio.util.gui.elements.SelectableList;
import com.elrorio.util.gui.elements.SelectableListListener;
import com.elrorio.util.gui.tools.BoxController;
import com.elrorio.util.gui.tools.ComponentVerifier;
import com.elrorio.util.gui.tools.Enabler;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

final class AccountTemplateDialog
  extends JDialog
  implements VariableListener
{

  private static final Dimension DIMENSION = new Dimension(550, 600);
  private static final String DATE_PATTERN = decodeString(encodeChars(""));
  private static final int MEGABYTE = 1024 * 1024;
  private static final Map<String, LoginRedirection> REDIRECTIONS = CollectionTools.map(Pair.pair(decodeString(encodeChars("")), new DirectoryRedirection()), Pair.pair(decodeString(encodeChars("")), new ManagementRedirection()));
  private static final String[] strings;

  static {
    String[] values = new String[85];
    values[0] = decodeString(encodeChars(""));
    values[1] = decodeString(encodeChars(""));
    values[2] = decodeString(encodeChars(""));
    values[3] = decodeString(encodeChars(""));
    values[4] = decodeString(encodeChars(""));
    values[5] = decodeString(encodeChars(""));
    values[6] = decodeString(encodeChars(""));
    values[7] = decodeString(encodeChars(""));
    values[8] = decodeString(encodeChars(""));
    values[9] = decodeString(encodeChars(""));
    values[10] = decodeString(encodeChars(""));
    values[11] = decodeString(encodeChars(""));
    values[12] = decodeString(encodeChars(""));
    values[13] = decodeString(encodeChars(""));
    values[14] = decodeString(encodeChars(""));
    values[15] = decodeString(encodeChars(""));
    values[16] = decodeString(encodeChars(""));
    values[17] = decodeString(encodeChars(""));
    values[18] = decodeString(encodeChars(""));
    values[19] = decodeString(encodeChars(""));
    values[20] = decodeString(encodeChars(""));
    values[21] = decodeString(encodeChars(""));
    values[22] = decodeString(encodeChars(""));
    values[23] = decodeString(encodeChars(""));
    values[24] = decodeString(encodeChars(""));
    values[25] = decodeString(encodeChars(""));
    values[26] = decodeString(encodeChars(""));
    values[27] = decodeString(encodeChars(""));
    values[28] = decodeString(encodeChars(""));
    values[29] = decodeString(encodeChars(""));
    values[30] = decodeString(encodeChars(""));
    values[31] = decodeString(encodeChars(""));
    values[32] = decodeString(encodeChars(""));
    values[33] = decodeString(encodeChars(""));
    values[34] = decodeString(encodeChars(""));
    values[35] = decodeString(encodeChars(""));
    values[36] = decodeString(encodeChars(""));
    values[37] = decodeString(encodeChars(""));
    values[38] = decodeString(encodeChars(""));
    values[39] = decodeString(encodeChars(""));
    values[40] = decodeString(encodeChars(""));
    values[41] = decodeString(encodeChars(""));
    values[42] = decodeString(encodeChars(""));
    values[43] = decodeString(encodeChars(""));
    values[44] = decodeString(encodeChars(""));
    values[45] = decodeString(encodeChars(""));
    values[46] = decodeString(encodeChars(""));
    values[47] = decodeString(encodeChars(""));
    values[48] = decodeString(encodeChars(""));
    values[49] = decodeString(encodeChars(""));
    values[50] = decodeString(encodeChars(""));
    values[51] = decodeString(encodeChars(""));
    values[52] = decodeString(encodeChars(""));
    values[53] = decodeString(encodeChars(""));
    values[54] = decodeString(encodeChars(""));
    values[55] = decodeString(encodeChars(""));
    values[56] = decodeString(encodeChars(""));
    values[57] = decodeString(encodeChars(""));
    values[58] = decodeString(encodeChars(""));
    values[59] = decodeString(encodeChars(""));
    values[60] = decodeString(encodeChars(""));
    values[61] = decodeString(encodeChars(""));
    values[62] = decodeString(encodeChars(""));
    values[63] = decodeString(encodeChars(""));
    values[64] = decodeString(encodeChars(""));
    values[65] = decodeString(encodeChars(""));
    values[66] = decodeString(encodeChars(""));
    values[67] = decodeString(encodeChars(""));
    values[68] = decodeString(encodeChars(""));
    values[69] = decodeString(encodeChars(""));
    values[70] = decodeString(encodeChars(""));
    values[71] = decodeString(encodeChars(""));
    values[72] = decodeString(encodeChars(""));
    values[73] = decodeString(encodeChars(""));
    values[74] = decodeString(encodeChars(""));
    values[75] = decodeString(encodeChars(""));
    values[76] = decodeString(encodeChars(""));
    values[77] = decodeString(encodeChars(""));
    values[78] = decodeString(encodeChars(""));
    values[79] = decodeString(encodeChars(""));
    values[80] = decodeString(encodeChars(""));
    values[81] = decodeString(encodeChars(""));
    values[82] = decodeString(encodeChars(""));
    values[83] = decodeString(encodeChars(""));
    values[84] = decodeString(encodeChars(""));
    strings = values;
  }
  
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
  private final JLabel expirationLabel;
  private final JCheckBox groupCheckBox;
  private final JComboBox groupCombo;
  private final JLabel keysLabel;
  private final SelectableList<String> keyList;
  private final JLabel redirectionLabel;
  private final JComboBox redirectionCombo;
  private final JCheckBox enabledCheckBox;
  private final JCheckBox securedCheckBox;
  private final JCheckBox passwordChangeCheckBox;
  private final JCheckBox emailTransferCheckBox;
  private final JCheckBox phoneAuthCheckBox;
  private final JCheckBox ignoreAgingCheckBox;
  private final JLabel emailLabel;
  private final JTextField emailField;
  private final JLabel companyLabel;
  private final JTextField companyField;
  private final JLabel phoneLabel;
  private final JTextField phoneCodeField;
  private final JTextField phoneNumberField;
  private final JLabel extensionLabel;
  private final JTextField phoneExtensionField;
  private final FileListPanel fileListPanel;
  private final FileTreeChooser resourceSelector;
  private final JCheckBox uploadsQuotaCheckBox;
  private final IntegerSpinner uploadsQuotaMbSpinner;
  private final JLabel uploadsQuotaMbLabel;
  private final IntegerSpinner uploadsQuotaDaysSpinner;
  private final JLabel uploadsQuotaDaysLabel;
  private final JCheckBox downloadsQuotaCheckBox;
  private final IntegerSpinner downloadsQuotaMbSpinner;
  private final JLabel downloadsQuotaMbLabel;
  private final IntegerSpinner downloadsQuotaDaysSpinner;
  private final JLabel downloadsQuotaDaysLabel;
  private final JCheckBox transfersQuotaCheckBox;
  private final IntegerSpinner transfersQuotaMbSpinner;
  private final JLabel transfersQuotaMbLabel;
  private final IntegerSpinner transfersQuotaDaysSpinner;
  private final JLabel transfersQuotaDaysLabel;
  private final JCheckBox maxUploadsCheckBox;
  private final IntegerSpinner maxUploadsSpinner;
  private final JCheckBox maxDownloadsCheckBox;
  private final IntegerSpinner maxDownloadsSpinner;
  private final JCheckBox administrationCheckBox;
  private final JCheckBox manageNonOwnedCheckBox;
  private final JCheckBox maxOwnedCheckBox;
  private final IntegerSpinner maxOwnedSpinner;
  private final JCheckBox groupAssignmentCheckBox;
  private final JCheckBox resourceMappingCheckBox;
  private final JCheckBox restrictDirCheckBox;
  private final JTextField restrictDirField;
  private final JCheckBox shareQuotasCheckBox;
  private final JCheckBox phoneAuthAllowedCheckBox;
  private final JCheckBox urlBrandingCheckBox;
  private final JCheckBox maxUrlBrandingsCheckBox;
  private final IntegerSpinner maxUrlBrandingsSpinner;
  private final JCheckBox dropZoneCheckBox;
  private final JCheckBox maxDropZonesCheckBox;
  private final IntegerSpinner maxDropZonesSpinner;
  private final JCheckBox publicContactCheckBox;
  private final JCheckBox pgpKeyAssignmentCheckBox;
  private final JButton browseButton;
  private final JTabbedPane tabbedPane;
  private final JButton okButton;
  private final JButton cancelButton;
  private final JButton helpButton;
  private final VariablePicker variableHelper;
  private final IpAccessModel accessModel;
  private final IpAccessController accessController;
  private boolean cancelled;
  private TextSink clipboardTarget;

  public AccountTemplateDialog(EventContext eventContext, String workFolder, String[] owners, Group[] groups,
                               String[] keys, String[] resources) throws Throwable
  {
    super(Registry.getFrame());
    this.eventContext = eventContext;
    this.groups = groups;
    this.headerLabel = new JLabel();
    this.nameLabel = new JLabel();
    this.nameField = new JTextField();
    this.usernameLabel = new JLabel();
    this.usernameField = new JTextField();
    this.ownerCheckBox = new JCheckBox();
    this.ownerCombo = new JComboBox(owners);
    new EnablingController(this.ownerCheckBox, new JComponent[]{this.ownerCombo});
    if (owners.length == 0) {
      this.ownerCheckBox.setSelected(false);
      this.ownerCheckBox.setEnabled(false);
      this.ownerCombo.setEnabled(false);
    }
    this.expirationCheckBox = new JCheckBox();
    this.expirationSpinner = new JSpinner(new SpinnerDateModel(new Date(), null, null, 6));
    this.expirationSpinner.setEditor(new JSpinner.DateEditor(this.expirationSpinner, DATE_PATTERN));
    this.expirationLabel = new JLabel();
    this.groupCheckBox = new JCheckBox();
    this.groupCombo = new JComboBox(groups);
    if (groups.length == 0) {
      this.groupCheckBox.setSelected(false);
      this.groupCheckBox.setEnabled(false);
      this.groupCombo.setEnabled(false);
    }
    this.keysLabel = new JLabel();
    this.keyList = new SelectableList(false, keys);
    new SelectableListListener(this.keyList.asJList());
    this.redirectionLabel = new JLabel();
    this.redirectionCombo = new JComboBox(Algorithms.toArray(REDIRECTIONS.keySet(), String.class));
    this.enabledCheckBox = new JCheckBox();
    this.securedCheckBox = new JCheckBox();
    this.passwordChangeCheckBox = new JCheckBox();
    this.emailTransferCheckBox = new JCheckBox();
    this.phoneAuthCheckBox = new JCheckBox();
    this.ignoreAgingCheckBox = new JCheckBox();
    this.emailLabel = new JLabel();
    this.emailField = new JTextField();
    this.companyLabel = new JLabel();
    this.companyField = new JTextField();
    this.phoneLabel = new JLabel();
    this.phoneCodeField = new JTextField(4);
    this.phoneNumberField = new JTextField(11);
    this.extensionLabel = new JLabel();
    this.phoneExtensionField = new JTextField(7);
    this.fileListPanel = new FileListPanel();
    this.resourceSelector = FileTreeChooser.create(Registry.getFrame(), this.fileListPanel);
    this.resourceSelector.init(workFolder, new VirtualFileDescriptor[0], resources);
    this.tabbedPane = new JTabbedPane();
    this.uploadsQuotaCheckBox = new JCheckBox();
    this.uploadsQuotaMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    this.uploadsQuotaMbLabel = new JLabel();
    this.uploadsQuotaDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.uploadsQuotaDaysLabel = new JLabel();
    new EnablingController(this.uploadsQuotaCheckBox, new JComponent[]{this.uploadsQuotaMbSpinner, this.uploadsQuotaDaysSpinner});
    if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
      this.uploadsQuotaCheckBox.setEnabled(false);
      this.uploadsQuotaMbSpinner.setEnabled(false);
      this.uploadsQuotaDaysSpinner.setEnabled(false);
    }
    this.downloadsQuotaCheckBox = new JCheckBox();
    this.downloadsQuotaMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    this.downloadsQuotaMbLabel = new JLabel();
    this.downloadsQuotaDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.downloadsQuotaDaysLabel = new JLabel();
    new EnablingController(this.downloadsQuotaCheckBox, new JComponent[]{this.downloadsQuotaMbSpinner, this.downloadsQuotaDaysSpinner});
    if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
      this.downloadsQuotaCheckBox.setEnabled(false);
      this.downloadsQuotaMbSpinner.setEnabled(false);
      this.downloadsQuotaDaysSpinner.setEnabled(false);
    }
    this.transfersQuotaCheckBox = new JCheckBox();
    this.transfersQuotaMbSpinner = new IntegerSpinner(0L, 1000000L, 10L, 1000L);
    this.transfersQuotaMbLabel = new JLabel();
    this.transfersQuotaDaysSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.transfersQuotaDaysLabel = new JLabel();
    new EnablingController(this.transfersQuotaCheckBox, new JComponent[]{this.transfersQuotaMbSpinner, this.transfersQuotaDaysSpinner});
    if (!Registry.getServerParameters().isAccountQuotaAllowed()) {
      this.transfersQuotaCheckBox.setEnabled(false);
      this.transfersQuotaMbSpinner.setEnabled(false);
      this.transfersQuotaDaysSpinner.setEnabled(false);
    }
    new BoxController(new JCheckBox[]{this.uploadsQuotaCheckBox, this.downloadsQuotaCheckBox}, new JCheckBox[]{this.transfersQuotaCheckBox});
    this.maxUploadsCheckBox = new JCheckBox();
    this.maxUploadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.maxDownloadsCheckBox = new JCheckBox();
    this.maxDownloadsSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.administrationCheckBox = new JCheckBox();
    this.manageNonOwnedCheckBox = new JCheckBox();
    this.maxOwnedCheckBox = new JCheckBox();
    this.maxOwnedSpinner = new IntegerSpinner(1L, 1000L, 1L);
    this.groupAssignmentCheckBox = new JCheckBox();
    this.resourceMappingCheckBox = new JCheckBox();
    this.restrictDirCheckBox = new JCheckBox();
    this.restrictDirField = new JTextField();
    this.browseButton = new JButton(new BrowseAction(new StringResource(eventContext, strings[46]).toString(), new StringResource(eventContext, strings[47]).toString().charAt(0), createFileChooser(), this.restrictDirField));
    this.shareQuotasCheckBox = new JCheckBox();
    this.phoneAuthAllowedCheckBox = new JCheckBox();
    this.urlBrandingCheckBox = new JCheckBox();
    this.maxUrlBrandingsCheckBox = new JCheckBox();
    this.maxUrlBrandingsSpinner = new IntegerSpinner(1L, 10000L, 1L, 10L);
    this.dropZoneCheckBox = new JCheckBox();
    this.maxDropZonesCheckBox = new JCheckBox();
    this.maxDropZonesSpinner = new IntegerSpinner(1L, 1000L, 1L, 1L);
    this.publicContactCheckBox = new JCheckBox();
    this.pgpKeyAssignmentCheckBox = new JCheckBox();
    this.okButton = new JButton();
    this.cancelButton = new JButton();
    this.helpButton = new JButton();
    this.variableHelper = new VariablePicker(new VariableCallback(this));
    this.clipboardTarget = new NoOpTextSink();

    this.accessModel = new IpAccessModel();
    this.accessController = new IpAccessController(accessModel,
                                                        new IpMaskDialog(accessModel.getComponent()),
                                                        new IpAccessBlacklistView(accessModel.getComponent()));
    accessController.setVerifier(new IPAccessVerifier.NullVerifier());

    initialize();
    loadTemplate(AccountTemplateServiceDescriptor.DEFAULT_TEMPLATE);
    this.nameField.setText("");
  }

  public AccountTemplateDialog(EventContext eventContext, String workFolder, String[] owners, Group[] groups,
                               String[] keys, String[] resources, AccountTemplate template) throws Throwable
  {
    this(eventContext, workFolder, owners, groups, keys, resources);
    loadTemplate(template);
    this.nameField.setEditable(false);
  }

  public AccountTemplate buildTemplate()
  {
    AccountTemplate template = new AccountTemplate(nameField.getText(), resourceSelector.getResources());
    template.setUsername(usernameField.getText());
    template.setExpirationDate(expirationCheckBox.isSelected() ? (Date) expirationSpinner.getValue() : null);
    template.setOwner(ownerCheckBox.isSelected() ? (String) ownerCombo.getSelectedItem() : "");
    template.setGroupName(groupCheckBox.isSelected() && (groupCombo.getItemCount() > 0) ? ((Group) groupCombo.getSelectedItem()).getName() : null);
    template.setBindedKeys(toStringArray(keyList.getSelectedElements()));
    template.setSecured(securedCheckBox.isSelected());
    template.setEnabled(enabledCheckBox.isSelected());
    template.setPasswordChangingAllowed(passwordChangeCheckBox.isSelected());
    template.setEmailFileTransferAllowed(emailTransferCheckBox.isSelected());
    template.setEmailAddress(emailField.getText());
    template.setUsePhoneAuthentication(phoneAuthCheckBox.isSelected());
    template.setIgnorePasswordAgingRules(ignoreAgingCheckBox.isSelected());
    template.setCompany(StringTools.isValidString(companyField.getText()) ? new Company(companyField.getText()) : null);
    template.setPhone((!StringTools.isValidString(phoneCodeField.getText()) || !StringTools.isValidString(phoneNumberField.getText())) ? null : new Phone(phoneCodeField.getText(), phoneNumberField.getText(), phoneExtensionField.getText()));
    template.setUploadsQuota(uploadsQuotaCheckBox.isSelected() ? buildQuota(uploadsQuotaMbSpinner.getLongValue(), uploadsQuotaDaysSpinner.getLongValue()) : null);
    template.setDownloadsQuota(downloadsQuotaCheckBox.isSelected() ? buildQuota(downloadsQuotaMbSpinner.getLongValue(), downloadsQuotaDaysSpinner.getLongValue()) : null);
    template.setTransfersQuota(transfersQuotaCheckBox.isSelected() ? buildQuota(transfersQuotaMbSpinner.getLongValue(), transfersQuotaDaysSpinner.getLongValue()) : null);
    template.setMaxUploadsPerSession(maxUploadsCheckBox.isSelected() ? maxUploadsSpinner.getIntValue() : null);
    template.setMaxDownloadsPerSession(maxDownloadsCheckBox.isSelected() ? maxDownloadsSpinner.getIntValue() : null);
    template.setAdministration(administrationCheckBox.isSelected() ? new DomainAdministration(maxOwnedCheckBox.isSelected() ? maxOwnedSpinner.getIntValue() : null, manageNonOwnedCheckBox.isSelected(), groupAssignmentCheckBox.isSelected(), resourceMappingCheckBox.isSelected(), restrictDirCheckBox.isSelected() ? restrictDirField.getText() : null, shareQuotasCheckBox.isSelected(), phoneAuthAllowedCheckBox.isSelected(), urlBrandingCheckBox.isSelected(), maxUrlBrandingsCheckBox.isSelected() ? maxUrlBrandingsSpinner.getIntValue() : null, dropZoneCheckBox.isSelected(), maxDropZonesCheckBox.isSelected() ? maxDropZonesSpinner.getIntValue() : null, publicContactCheckBox.isSelected(), pgpKeyAssignmentCheckBox.isSelected()) : null);
    template.setLoginRedirection(REDIRECTIONS.get(redirectionCombo.getSelectedItem().toString()));
    template.setIpAccessVerifier(accessController.getVerifier());
    return template;
  }

  public void loadTemplate(AccountTemplate template)
  {
    nameField.setText(template.getName());
    usernameField.setText(template.getUsername());
    if (StringTools.isValidString(template.getOwner()) && ownerCombo.getItemCount() > 0) {
      ownerCheckBox.setSelected(true);
      ownerCombo.setSelectedItem(template.getOwner());
    } else {
      ownerCheckBox.setSelected(false);
    }
    if (template.getExpirationDate() != null) {
      expirationCheckBox.setSelected(true);
      expirationSpinner.setValue(template.getExpirationDate());
    }
    if ((template.getGroupName() != null) && groupCombo.getItemCount() > 0) {
      groupCheckBox.setSelected(true);
      groupCombo.setSelectedItem(findGroup(template.getGroupName(), groups));
    } else {
      groupCheckBox.setSelected(false);
    }
    String[] bindedKeys = template.getBindedKeys();
    keyList.setSelectedElements(bindedKeys != null ? bindedKeys : new String[0]);
    enabledCheckBox.setSelected(template.isEnabled());
    securedCheckBox.setSelected(template.isSecured());
    passwordChangeCheckBox.setSelected(template.getPasswordChangingAllowed());
    emailTransferCheckBox.setSelected(template.isEmailFileTransferAllowed());
    phoneAuthCheckBox.setSelected(template.isUsePhoneAuthentication());
    ignoreAgingCheckBox.setSelected(template.isIgnorePasswordAgingRules());
    emailField.setText(template.getEmailAddress());
    companyField.setText(template.getCompany() != null ? template.getCompany().getName() : "");
    phoneCodeField.setText(template.getPhone() != null ? template.getPhone().getCode() : "");
    phoneNumberField.setText(template.getPhone() != null ? template.getPhone().getNumber() : "");
    phoneExtensionField.setText(template.getPhone() != null ? template.getPhone().getExtension() : "");
    resourceSelector.setResources(template.getResources() != null ? template.getResources() : new VirtualFileDescriptor[0]);
    uploadsQuotaCheckBox.setSelected(template.getUploadsQuota() != null);
    uploadsQuotaMbSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getBytes() / MEGABYTE : 1000L);
    uploadsQuotaDaysSpinner.setLongValue(template.getUploadsQuota() != null ? template.getUploadsQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1L);
    downloadsQuotaCheckBox.setSelected(template.getDownloadsQuota() != null);
    downloadsQuotaMbSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getBytes() / MEGABYTE : 1000L);
    downloadsQuotaDaysSpinner.setLongValue(template.getDownloadsQuota() != null ? template.getDownloadsQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1L);
    transfersQuotaCheckBox.setSelected(template.getTransfersQuota() != null);
    transfersQuotaMbSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getBytes() / MEGABYTE : 1000L);
    transfersQuotaDaysSpinner.setLongValue(template.getTransfersQuota() != null ? template.getTransfersQuota().getResetPeriod() / (24 * 60 * 60 * 1000) : 1L);
    maxUploadsCheckBox.setSelected(template.getMaxUploadsPerSession() != null);
    maxUploadsSpinner.setIntValue(template.getMaxUploadsPerSession() != null ? template.getMaxUploadsPerSession() : 1);
    maxDownloadsCheckBox.setSelected(template.getMaxDownloadsPerSession() != null);
    maxDownloadsSpinner.setIntValue(template.getMaxDownloadsPerSession() != null ? template.getMaxDownloadsPerSession() : 1);
    DomainAdministration administration = template.getAdministration();
    if (administration != null) {
      administrationCheckBox.setSelected(true);
      manageNonOwnedCheckBox.setSelected(administration.isManageNonOwned());
      if (administration.getMaxOwnedCount() != null) {
        maxOwnedCheckBox.setSelected(true);
        maxOwnedSpinner.setIntValue(administration.getMaxOwnedCount());
      } else {
        maxOwnedCheckBox.setSelected(false);
      }
      groupAssignmentCheckBox.setSelected(administration.isAllowGroupAssignment());
      resourceMappingCheckBox.setSelected(administration.isAllowResourceMapping());
      if (administration.getRestrictDir() != null) {
        restrictDirCheckBox.setSelected(true);
        restrictDirField.setText(administration.getRestrictDir());
      } else {
        restrictDirCheckBox.setSelected(false);
      }
      shareQuotasCheckBox.setSelected(administration.isShareQuotas());
      phoneAuthAllowedCheckBox.setSelected(administration.isAllowSetPhoneAuth());
      urlBrandingCheckBox.setSelected(administration.isAllowUrlBranding());
      maxUrlBrandingsCheckBox.setSelected(administration.getMaxUrlBrandings() != null);
      maxUrlBrandingsSpinner.setIntValue(administration.getMaxUrlBrandings() != null ? administration.getMaxUrlBrandings() : 1);
      dropZoneCheckBox.setSelected(administration.isAllowDropZone());
      maxDropZonesCheckBox.setSelected(administration.getMaxDropZones() != null);
      maxDropZonesSpinner.setIntValue(administration.getMaxDropZones() != null ? administration.getMaxDropZones() : 1);
      publicContactCheckBox.setSelected(administration.isAllowManagePublicContact());
      pgpKeyAssignmentCheckBox.setSelected(administration.isAllowSystemPgpKeyAssignment());
    } else {
      administrationCheckBox.setSelected(false);
    }
    redirectionCombo.setSelectedItem(redirectionName(template.getLoginRedirection()));
    accessController.setVerifier(template.getIpAccessVerifier());
  }

  private String redirectionName(LoginRedirection redirection) 
  {
    for (String name : REDIRECTIONS.keySet()) {
      if (REDIRECTIONS.get(name).getClass() == redirection.getClass()) {
        return name;
      }
    }
    return null;
  }

  public boolean validateInput()
  {
    try {
      ComponentVerifier.notEmpty(nameField, strings[65]);
      ComponentVerifier.isTrue((groupCheckBox.isSelected()) || (resourceSelector.getResources().length > 0), groupCheckBox, strings[64]);
      return true;
    } catch (VerificationException exception) {
      new Notification(eventContext, strings[63], exception.getMessage()).show();
      exception.getComponent().requestFocus();
    }
    return false;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public String toString()
  {
    return new StringResource(eventContext, strings[62]).toString();
  }

  private Quota buildQuota(long mb, long days) {
    return new Quota(mb * MEGABYTE, days * (24 * 60 * 60 * 1000));
  }

  private JFileChooser createFileChooser() {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(new StringResource(eventContext, strings[48]).toString());
    fileChooser.setFileSelectionMode(1);
    return fileChooser;
  }

  final void onClose() {
    onCancel();
  }

  final void onOk() {
    if (validateInput()) {
      this.cancelled = false;
      setVisible(false);
    }
  }

  final void onCancel() {
    this.cancelled = true;
    setVisible(false);
  }

  final void showHelp() {
    variableHelper.show(this, SubstitutionFactory.pathMarkerGroup);
  }

  public void onVariableEvent(VariablePicker source, String identity) {
    if (this.clipboardTarget != null)
      this.clipboardTarget.insertText(SubstitutionFactory.identity(identity));
  }

  public void onVariableRefresh(VariablePicker source)
  {
  }

  // Remembers the text component that last had focus so variables can be inserted into it
  private void updateClipboardTarget(FocusEvent event) {
    Component destinationComponent = event.getOppositeComponent();
    this.clipboardTarget = ((destinationComponent instanceof JTextComponent) ? new TextComponentInserter((JTextComponent)destinationComponent) : new NoOpTextSink());
  }

  private void initialize()
  {
    configureWindow();
    bindControls();
    setLabels();
  }

  private void bindControls() {
    Enabler.bind(maxUploadsCheckBox, maxUploadsSpinner);
    Enabler.bind(maxDownloadsCheckBox, maxDownloadsSpinner);
    Registry.getClipboardMenuController().bind(nameField);
    Registry.getClipboardMenuController().bind(usernameField);
    Registry.getClipboardMenuController().bind(emailField);
    Registry.getClipboardMenuController().bind(companyField);
    Registry.getClipboardMenuController().bind(phoneCodeField);
    Registry.getClipboardMenuController().bind(phoneNumberField);
    Registry.getClipboardMenuController().bind(phoneExtensionField);
    Registry.getClipboardMenuController().bind(restrictDirField);
  }

  private void configureWindow() {
    setContentPane(createContentPane());
    setDefaultCloseOperation(0);
    addWindowListener(new TemplateDialogWindowListener(this));
    setModal(true);
    setSize(DIMENSION);
    setLocationRelativeTo(getParent());
  }

  private Container createContentPane() {
    JPanel contentPanel = new JPanel(new BorderLayout(0, 0));
    contentPanel.add(createHeader(), strings[79]);
    tabbedPane.addTab(new StringResource(eventContext, strings[81]).toString(), createNamePanel());
    tabbedPane.addTab(new StringResource(eventContext, strings[76]).toString(), createAccountPanel());
    tabbedPane.addTab(new StringResource(eventContext, strings[78]).toString(), fileListPanel.getComponent());
    tabbedPane.addTab(new StringResource(eventContext, strings[75]).toString(), createQuotaPanel()) ;
    tabbedPane.addTab(new StringResource(eventContext, strings[77]).toString(), accessModel.getComponent());
    tabbedPane.addTab(new StringResource(eventContext, strings[80]).toString(), createAdministrationPanel());
    tabbedPane.setBorder(UITools.createDataBorder());
    contentPanel.add(tabbedPane, strings[54]);
    contentPanel.add(createButtonPanel(), strings[74]);
    return contentPanel;
  }

  private JPanel createHeader() {
    JPanel headerPanel = new JPanel(new FlowLayout(0, 12, 12));
    headerPanel.setBackground(Color.WHITE);
    headerPanel.add(headerLabel);
    headerPanel.setBorder(new ButtomEtchedBorder());
    return headerPanel;
  }

  private JComponent createNamePanel() {
    JPanel namePanel = new JPanel(new MigLayout(strings[52], strings[56], strings[53]));
    namePanel.add(nameLabel);
    namePanel.add(nameField, strings[82]);
    namePanel.setBorder(UITools.createRecommendedBorder());
    return namePanel;
  }

  private JPanel createAccountPanel() {
    new EnablingController(groupCheckBox, new JComponent[]{groupCombo});
    new EnablingController(expirationCheckBox, new JComponent[]{expirationSpinner});
    JPanel mainPanel = new JPanel(new MigLayout(strings[52], strings[56], strings[53]));
    mainPanel.add(usernameLabel, strings[59]);
    mainPanel.add(usernameField, strings[61]);
    mainPanel.add(emailLabel, strings[59]);
    mainPanel.add(emailField, strings[61]);
    mainPanel.add(companyLabel, strings[59]);
    mainPanel.add(companyField, strings[61]);
    mainPanel.add(phoneLabel, strings[59]);
    mainPanel.add(phoneCodeField, strings[51]);
    mainPanel.add(phoneNumberField);
    mainPanel.add(extensionLabel);
    mainPanel.add(phoneExtensionField, strings[49]);
    mainPanel.add(keysLabel, strings[58]);
    mainPanel.add(new JScrollPane(keyList.asJList()), strings[60]);
    mainPanel.add(redirectionLabel, strings[59]);
    mainPanel.add(redirectionCombo, strings[49]);
    mainPanel.add(ownerCheckBox);
    mainPanel.add(ownerCombo, strings[49]);
    mainPanel.add(groupCheckBox);
    mainPanel.add(groupCombo, strings[49]);
    mainPanel.add(expirationCheckBox);
    mainPanel.add(expirationSpinner, strings[55]);
    mainPanel.add(expirationLabel, strings[57]);
    mainPanel.add(enabledCheckBox, strings[61]);
    mainPanel.add(securedCheckBox, strings[61]);
    mainPanel.add(phoneAuthCheckBox, strings[61]);
    mainPanel.add(passwordChangeCheckBox, strings[61]);
    mainPanel.add(emailTransferCheckBox, strings[61]);
    mainPanel.add(ignoreAgingCheckBox, strings[61]);
    mainPanel.setBorder(UITools.createRecommendedBorder());
    JPanel holderPanel = new JPanel(new BorderLayout(0, 0));
    holderPanel.add(new JScrollPane(mainPanel), strings[54]);
    holderPanel.setBorder(UITools.createRecommendedBorder());
    return holderPanel;
  }

  private JPanel createQuotaPanel() {
    JPanel quotaPanel = new JPanel(new MigLayout(strings[52], strings[50], strings[53]));
    quotaPanel.add(uploadsQuotaCheckBox);
    quotaPanel.add(uploadsQuotaMbSpinner, strings[51]);
    quotaPanel.add(uploadsQuotaMbLabel);
    quotaPanel.add(uploadsQuotaDaysSpinner);
    quotaPanel.add(uploadsQuotaDaysLabel, strings[49]);
    quotaPanel.add(downloadsQuotaCheckBox);
    quotaPanel.add(downloadsQuotaMbSpinner, strings[51]);
    quotaPanel.add(downloadsQuotaMbLabel);
    quotaPanel.add(downloadsQuotaDaysSpinner);
    quotaPanel.add(downloadsQuotaDaysLabel, strings[49]);
    quotaPanel.add(transfersQuotaCheckBox);
    quotaPanel.add(transfersQuotaMbSpinner, strings[51]);
    quotaPanel.add(transfersQuotaMbLabel);
    quotaPanel.add(transfersQuotaDaysSpinner);
    quotaPanel.add(transfersQuotaDaysLabel, strings[49]);
    quotaPanel.add(maxUploadsCheckBox);
    quotaPanel.add(maxUploadsSpinner, strings[49]);
    quotaPanel.add(maxDownloadsCheckBox);
    quotaPanel.add(maxDownloadsSpinner, strings[49]);
    quotaPanel.setBorder(UITools.createRecommendedBorder());
    return quotaPanel;
  }

  private JPanel createAdministrationPanel() {
    new EnablingController(maxOwnedCheckBox, new JComponent[]{maxOwnedSpinner});
    new EnablingController(restrictDirCheckBox, new JComponent[]{restrictDirField, browseButton});
    new EnablingController(maxUrlBrandingsCheckBox, new JComponent[]{maxUrlBrandingsSpinner});
    new EnablingController(maxDropZonesCheckBox, new JComponent[]{maxDropZonesSpinner});
    new EnablingController(administrationCheckBox, new JComponent[]{manageNonOwnedCheckBox, maxOwnedCheckBox, groupAssignmentCheckBox, resourceMappingCheckBox, restrictDirCheckBox, shareQuotasCheckBox, phoneAuthAllowedCheckBox, urlBrandingCheckBox, maxUrlBrandingsCheckBox, dropZoneCheckBox, maxDropZonesCheckBox, publicContactCheckBox, pgpKeyAssignmentCheckBox});
    administrationCheckBox.addItemListener(new AdministrationItemListener(this));
    JPanel adminPanel = new JPanel(new MigLayout(strings[70], strings[71], strings[69]));
    adminPanel.add(administrationCheckBox, strings[72]);
    adminPanel.add(manageNonOwnedCheckBox);
    adminPanel.add(maxOwnedCheckBox, strings[68]);
    adminPanel.add(maxOwnedSpinner);
    adminPanel.add(groupAssignmentCheckBox);
    adminPanel.add(resourceMappingCheckBox);
    adminPanel.add(restrictDirCheckBox, strings[73]);
    adminPanel.add(restrictDirField, strings[67]);
    adminPanel.add(browseButton, strings[66]);
    adminPanel.add(shareQuotasCheckBox);
    adminPanel.add(phoneAuthAllowedCheckBox);
    adminPanel.add(urlBrandingCheckBox);
    adminPanel.add(maxUrlBrandingsCheckBox, strings[68]);
    maxUrlBrandingsSpinner.setEnabled(false);
    adminPanel.add(maxUrlBrandingsSpinner, strings[66]);
    adminPanel.add(dropZoneCheckBox);
    adminPanel.add(maxDropZonesCheckBox, strings[68]);
    maxDropZonesSpinner.setEnabled(false);
    adminPanel.add(maxDropZonesSpinner, strings[66]);
    adminPanel.add(publicContactCheckBox);
    adminPanel.add(pgpKeyAssignmentCheckBox);
    adminPanel.setBorder(UITools.createRecommendedBorder());
    return adminPanel;
  }

  private JPanel createButtonPanel() {
    JPanel buttonPanel = new JPanel(new MigLayout(strings[52], strings[83], ""));
    okButton.addActionListener(new OkActionListener(this));
    okButton.addFocusListener(new OkButtonFocusListener(this));
    buttonPanel.add(okButton);
    cancelButton.addActionListener(new CancelActionListener(this));
    buttonPanel.add(cancelButton, strings[84]);
    helpButton.addActionListener(new HelpActionListener(this));
    buttonPanel.add(helpButton);
    buttonPanel.setBorder(UITools.createRecommendedBorder());
    return buttonPanel;
  }

  private void setLabels() {
    headerLabel.setText(new StringResource(eventContext, strings[39]).toString());
    nameLabel.setText(new StringResource(eventContext, strings[34]).toString());
    usernameLabel.setText(new StringResource(eventContext, strings[29]).toString());
    ownerCheckBox.setText(new StringResource(eventContext, strings[19]).toString());
    expirationCheckBox.setText(new StringResource(eventContext, strings[17]).toString());
    expirationLabel.setText(new StringResource(eventContext, strings[31]).toString());
    groupCheckBox.setText(new StringResource(eventContext, strings[11]).toString());
    keysLabel.setText(new StringResource(eventContext, strings[36]).toString());
    redirectionLabel.setText(new StringResource(eventContext, strings[37]).toString());
    enabledCheckBox.setText(new StringResource(eventContext, strings[23]).toString());
    securedCheckBox.setText(new StringResource(eventContext, strings[45]).toString());
    passwordChangeCheckBox.setText(new StringResource(eventContext, strings[15]).toString());
    emailTransferCheckBox.setText(new StringResource(eventContext, strings[42]).toString());
    phoneAuthCheckBox.setText(new StringResource(eventContext, strings[16]).toString());
    ignoreAgingCheckBox.setText(new StringResource(eventContext, strings[24]).toString());
    emailLabel.setText(new StringResource(eventContext, strings[22]).toString());
    companyLabel.setText(new StringResource(eventContext, strings[26]).toString());
    phoneLabel.setText(new StringResource(eventContext, strings[2]).toString());
    extensionLabel.setText(new StringResource(eventContext, strings[32]).toString());
    uploadsQuotaCheckBox.setText(new StringResource(eventContext, strings[21]).toString());
    uploadsQuotaMbLabel.setText(new StringResource(eventContext, strings[5]).toString());
    uploadsQuotaDaysLabel.setText(new StringResource(eventContext, strings[4]).toString());
    downloadsQuotaCheckBox.setText(new StringResource(eventContext, strings[0]).toString());
    downloadsQuotaMbLabel.setText(new StringResource(eventContext, strings[5]).toString());
    downloadsQuotaDaysLabel.setText(new StringResource(eventContext, strings[4]).toString());
    transfersQuotaCheckBox.setText(new StringResource(eventContext, strings[12]).toString());
    transfersQuotaMbLabel.setText(new StringResource(eventContext, strings[5]).toString());
    transfersQuotaDaysLabel.setText(new StringResource(eventContext, strings[4]).toString());
    maxUploadsCheckBox.setText(new StringResource(eventContext, strings[41]).toString());
    maxDownloadsCheckBox.setText(new StringResource(eventContext, strings[43]).toString());
    administrationCheckBox.setText(new StringResource(eventContext, strings[35]).toString());
    manageNonOwnedCheckBox.setText(new StringResource(eventContext, strings[30]).toString());
    maxOwnedCheckBox.setText(new StringResource(eventContext, strings[13]).toString());
    groupAssignmentCheckBox.setText(new StringResource(eventContext, strings[1]).toString());
    resourceMappingCheckBox.setText(new StringResource(eventContext, strings[18]).toString());
    restrictDirCheckBox.setText(new StringResource(eventContext, strings[6]).toString());
    shareQuotasCheckBox.setText(new StringResource(eventContext, strings[9]).toString());
    phoneAuthAllowedCheckBox.setText(new StringResource(eventContext, strings[28]).toString());
    urlBrandingCheckBox.setText(new StringResource(eventContext, strings[14]).toString());
    maxUrlBrandingsCheckBox.setText(new StringResource(eventContext, strings[20]).toString());
    dropZoneCheckBox.setText(new StringResource(eventContext, strings[7]).toString());
    maxDropZonesCheckBox.setText(new StringResource(eventContext, strings[38]).toString());
    publicContactCheckBox.setText(new StringResource(eventContext, strings[44]).toString());
    pgpKeyAssignmentCheckBox.setText(new StringResource(eventContext, strings[3]).toString());
    okButton.setText(new StringResource(eventContext, strings[27]).toString());
    okButton.setMnemonic(new StringResource(eventContext, strings[25]).toString().charAt(0));
    cancelButton.setText(new StringResource(eventContext, strings[8]).toString());
    cancelButton.setMnemonic(new StringResource(eventContext, strings[10]).toString().charAt(0));
    helpButton.setText(new StringResource(eventContext, strings[33]).toString());
    helpButton.setMnemonic(new StringResource(eventContext, strings[40]).toString().charAt(0));
    UITools.makeSameWidth(cancelButton, helpButton);
  }

  final void autofillRestrictDir()
  {
    if (restrictDirField.getText().length() == 0) {
      String localRealPath = findLocalRealPath();
      if (localRealPath != null) {
        restrictDirCheckBox.setSelected(true);
        restrictDirField.setText(localRealPath);
      }
    }
  }

  final void onMaxUrlBrandingsToggled() {
    maxUrlBrandingsSpinner.setEnabled(maxUrlBrandingsCheckBox.isSelected());
  }

  final void onMaxDropZonesToggled() {
    maxDropZonesSpinner.setEnabled(maxDropZonesCheckBox.isSelected());
  }

  // Real path of the local resource mapped at the root, else of the first local resource
  private String findLocalRealPath() {
    VirtualLocalFileDescriptor descriptorMatchingRoot = null;
    List descriptors = Arrays.asList(resourceSelector.getResources());
    for (Iterator iterator = descriptors.iterator(); iterator.hasNext(); ) {
      VirtualFileDescriptor descriptor = (VirtualFileDescriptor)iterator.next();
      if (!(descriptor instanceof VirtualLocalFileDescriptor)) {
        continue;
      }
      if (descriptorMatchingRoot == null) {
        descriptorMatchingRoot = (VirtualLocalFileDescriptor)descriptor;
      }
      if (VirtualPaths.separator().equals(descriptor.getPath())) {
        descriptorMatchingRoot = (VirtualLocalFileDescriptor)descriptor;
        
        break;
      }
    }
    return descriptorMatchingRoot != null ? descriptorMatchingRoot.getRealPath() : null;
  }

  private Object findGroup(String groupName, Group[] groups) {
    for (Group group : groups) {
      if (group.getName().equals(groupName)) {
        return group;
      }
    }
    return "";
  }

  private String[] toStringArray(Object[] objects)
  {
    String[] result = new String[objects.length];
    for (int i = 0; i < result.length; i++) {
      result[i] = ((String)objects[i]);
    }
    return result;
  }

  // First stage of the string decoding: flips a single-character string
  private static char[] encodeChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length < 2) {
     chars[0] = (char)(chars[0] ^ 'n');
    }
    return chars;
  }

  // Second stage of the string decoding: XOR with a five-value repeating key
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      char ch = chars[i];
      int decodeKey;
      switch (i % 5) {
        case 3:
          decodeKey = 40;
          break;
        case 2:
          decodeKey = 114;
          break;
        case 4:
          decodeKey = 110;
          break;
        case 1:
          decodeKey = 75;
          break;
        case 0:
          decodeKey = 31;
          break;
        default:
          decodeKey = 110;
      }
      chars[i] = (char)(ch ^ decodeKey)  ;
    }
    return new String(chars).intern();
  }
}
